package unnamed;

import android.graphics.PointF;

import java.util.List;

public class o3 extends ValueHolder2<PointF, PointF> {
    public o3(List<Keyframe2<PointF>> list) {
        super(list);
    }

    @Override
    public Hd<PointF, PointF> createAnimation() {
        return new PointFKeyframeInterpolator(this.items);
    }
}
