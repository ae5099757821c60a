/*
 * A function over a channel index into ChannelBundle. Kind 0 returns the length of that channel's
 * name; any other kind returns the channel's number from chans.
 */
package app.voice;

import com.up10.iptv.data.LiveStream;

public final class ChannelLookup implements N5.c_2 {
    public final int kind;
    public final ChannelBundle source;

    public ChannelLookup(ChannelBundle channelBundle, int kind) {
        this.kind = kind;
        this.source = channelBundle;
    }

    @Override
    public final Object invoke(Object obj) {
        int index = (Integer) obj;
        switch (this.kind) {
            case 0:
                // length of the channel name
                return this.source.names[index].length();
            default:
                // channel number, or 99999 when it has none
                Integer num = ((LiveStream) this.source.chans.get(index)).getNum();
                // A missing number becomes 99999. If these keys are compared ascending, channels
                // numbered 5, none and 12 order as 5, 12, none.
                return num == null ? Integer.valueOf(99999) : num;
        }
    }
}
