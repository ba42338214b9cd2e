package unnamed;

public class RxObservable {
}
