/*
 * Registers GlideImageFetcher and GlideImageLoader as providers, with the loader keyed under
 * "/main/image/builder"; each path is then repeated in addPath with the class's getName().
 */
package routing;

import com.torbedor.router.api.RouteMapper;
import com.torbedor.router.api.Router;
import image.glide.GlideImageFetcher;
import image.glide.GlideImageLoader;

public class ImageRouteMapper implements RouteMapper {

    @Override
    public void map() {
        Router.getInstance().addProvider("/main/image/fetcher", GlideImageFetcher.class);
        Router.getInstance().addPath("/main/image/fetcher", GlideImageFetcher.class.getName());

        Router.getInstance().addProvider("/main/image/builder", GlideImageLoader.class);
        Router.getInstance().addPath("/main/image/builder", GlideImageLoader.class.getName());
    }
}
