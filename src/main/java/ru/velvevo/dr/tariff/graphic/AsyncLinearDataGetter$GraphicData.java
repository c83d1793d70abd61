package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.GraphicRequestKey;

/**
 * The serializable graph result kept in the preference cache. request records the parameters that
 * produced it, so loadFromCache can reject entries from other requests.
 */
public class AsyncLinearDataGetter$GraphicData implements Serializable{
        public GetterGraphicType type;

        public List<AsyncLinearDataGetter$GraphicDataInfo> info;

        GraphicRequestKey request = new GraphicRequestKey(null);

        public boolean haveDataInTable = false;

        public long getFrom(){return request.fromTime;}
        public long getTo(){return request.toTime;}
        public GraphicType getGraphicType(){return request.graphicType;}
        public GraphicDataType getGraphicDataType(){return request.dataType;}
        public GraphicDataValueType getGraphicDataValueType(){return request.valueType;}

    }
