/*
 * Process-wide registry keeping one DiskCache per directory path.
 */
package unnamed;

import java.util.HashMap;

public class DataSourceCache {
    private static final DataSourceCache INSTANCE = new DataSourceCache();
    private HashMap<String,DiskCache> cache=new HashMap<>();
    private DataSourceCache(){
    }
    public static DataSourceCache getInstance(){
        return INSTANCE;
    }

    /**
     * Reuses a stored cache unless it is null or closed, otherwise opens a new one and replaces
     * the entry. Version, value count and size matter only when opening, and any open failure is
     * printed and yields null.
     */
    public DiskCache getOrCreate(String parentDir,int appVersion, int valueCount, long maxSize){
        if(cache.containsKey(parentDir)){
            DiskCache cache1 = cache.get(parentDir);
            if(cache1!=null &&!cache1.isClosed()){
                return cache1;
            }
        }
        try {
            DiskCache create = DiskCache.open(parentDir, appVersion, valueCount, maxSize);
            cache.put(parentDir, create);
            return create;
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }
}
