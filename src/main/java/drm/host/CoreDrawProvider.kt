package drm.host

import book.HighLightItem
import com.torbedor.component.reader.impl.DefaultCoreDrawProvider

/**
 * The reader's draw provider behind "/reader/CoreDrawProviderImpl".
 */
class CoreDrawProvider : DefaultCoreDrawProvider<HighLightItem>()
