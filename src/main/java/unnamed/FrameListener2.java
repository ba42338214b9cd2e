package unnamed;

public interface FrameListener2 {
    void onFrameReady(TransportContext context,int type);

    void onFrameStatus(TransportContext context,int type, boolean status);
}
