package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A clip's render chain: a frame larger than the passes' limit is halved step by step down to it. */
@RunWith(RobolectricTestRunner.class)
public class EffectChainTest {

    @Test
    public void an8kFrameIsHalvedTwice() {
        EffectChain chain = new EffectChain();
        chain.configure(7680, 4320, 0, new CropSettings(), null, true);
        assertEquals(1920, chain.getOutWidth());
        assertEquals(1080, chain.getOutHeight());
    }
}
