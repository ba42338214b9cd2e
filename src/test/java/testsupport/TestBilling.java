package testsupport;

import java.lang.reflect.Method;
import unnamed.BillingManager;

/** The one purchase state BillingManager keeps, set through its own setter: test code only. */
public final class TestBilling {

    private TestBilling() {
    }

    public static void setPaid(boolean paid) throws Exception {
        Method setter = BillingManager.PurchaseState.class.getDeclaredMethod("setSubscribed",
                BillingManager.PurchaseState.class, boolean.class);
        setter.setAccessible(true);
        setter.invoke(null, BillingManager.getInstance().getState(), paid);
    }
}
