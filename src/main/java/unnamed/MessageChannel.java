package unnamed;

import java.nio.ByteBuffer;

import io.flutter.plugin.common.BinaryMessenger;

/** A named channel of messages to and from the Dart side, encoded with {@link StandardCodecHelper}. */
public class MessageChannel {

    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void send(Object reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final StandardCodecHelper codec;

    public MessageChannel(BinaryMessenger messenger, String name, StandardCodecHelper codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(MessageHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (ByteBuffer message, BinaryMessenger.BinaryReply reply) ->
                handler.onMessage(codec.decode(message), answer -> reply.reply(codec.encode(answer))));
    }

    /** Sends a message; the reply (null when nobody answers) goes to the given callback. */
    public void send(Object message, Reply callback) {
        messenger.send(name, codec.encode(message), reply -> {
            if (callback != null) {
                callback.send(codec.decode(reply));
            }
        });
    }
}
