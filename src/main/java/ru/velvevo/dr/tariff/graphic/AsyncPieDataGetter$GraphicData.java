package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.GraphicDataCacheKey;

/**
 * Instances are stored whole in CachePreferences, so every field must stay Serializable. The from,
 * to and type getters read the key, so they describe the request the data was built for.
 */
public class AsyncPieDataGetter$GraphicData implements Serializable {
    GraphicDataCacheKey cacheKey = new GraphicDataCacheKey(null);
    public List<AsyncPieDataGetter$GraphicDataInfo> info;
    public boolean haveDataInTable = false;
    public GetterGraphicType type;

    public static GraphicDataCacheKey setCacheKey(AsyncPieDataGetter$GraphicData data, GraphicDataCacheKey cacheKey) {
        data.cacheKey = cacheKey;
        return cacheKey;
    }

    public long getFrom() {
        return this.cacheKey.fromMillis;
    }

    public GraphicDataType getGraphicDataType() {
        return this.cacheKey.dataType;
    }

    public GraphicDataValueType getGraphicDataValueType() {
        return this.cacheKey.valueType;
    }

    public long getTo() {
        return this.cacheKey.toMillis;
    }
}
