package unnamed;

public interface Scheduler2 {
}
