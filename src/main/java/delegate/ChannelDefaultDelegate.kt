/*
 * Row for a channel item whose style no other binder draws: the debug text row, shown only in
 * builds that log.
 */
package delegate

import app.store.channel.ChannelTextAdapter

class ChannelDefaultDelegate : ChannelTextAdapter()
