package unnamed;

public interface RefreshListener extends ItemListBase<RefreshEntry> {
    void onRefresh();
}
