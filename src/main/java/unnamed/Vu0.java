/*
 * Abstract Xu0 subclass implementing l60. invoke(thisVal) returns get(thisVal), computeReflected
 * delegates to AA0.f(this), and b() calls b() on the reflected object and then returns null.
 */
package unnamed;

public abstract class Vu0 extends Xu0 implements l60 {

    public Vu0(Object container, Class clazz, String name, String sig, int modifiers) {
        super(container, clazz, name, sig, modifiers);
    }

    @Override
    public l60.a b() {
        ((l60) getReflected()).b();
        return null;
    }

    @Override
    protected X50 computeReflected() {
        return AA0.f(this);
    }

    @Override
    public Object invoke(Object thisVal) {
        return get(thisVal);
    }
}
