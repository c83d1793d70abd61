/*
 * Translates regions between a list index, an inner id, a server id and a name, all taken from
 * parallel resource arrays read once in the constructor. Values from 101 up are custom regions:
 * for them the index, inner id and server id are the same number, and the name sits in
 * customRegionNames at value minus 101. getInstance keeps one shared instance bound to the
 * application context.
 */
package ru.velvevo.dr.tariff;

import android.content.Context;

public class RegionsHandler extends ContextWeakReference {

    private String[] regionNames;
    private int[] innerIds;
    private int[] serverIds;
    private String[] customRegionNames;
    /**
     * Boundary between standard and custom regions; for example 103 names customRegionNames[2] and
     * passes through every id conversion unchanged.
     */
    private final int customRegionOffset = 101;
    private static RegionsHandler instance;

    public RegionsHandler(Context context) {
        super(context);

        regionNames = context.getResources().getStringArray(R.array.region_names);
        innerIds = context.getResources().getIntArray(R.array.region_inner_ids);
        serverIds = context.getResources().getIntArray(R.array.region_ids);
        customRegionNames = context.getResources().getStringArray(R.array.custom_region_names);

    }

    public static RegionsHandler getInstance(Context context) {
        final Context appContext = context.getApplicationContext();
        if (instance == null)
            instance = new RegionsHandler(appContext);
        else
            instance.updateContext(appContext);
        return instance;
    }

    public String[] getAllRegionNames() {
        return regionNames;
    }

    /**
     * Returns the position of the inner id in innerIds, or -1 when it is absent; custom values
     * pass straight through.
     */
    public int getIndexByInnerId(int id) {
        if (id >= customRegionOffset) {
            return id;
        }

        for (int i=0; i<innerIds.length; i++) {
            if (innerIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public int getIndexByServerId(int id) {
        if (id >= customRegionOffset) {
            return id;
        }

        for (int i=0; i<serverIds.length; i++) {
            if (serverIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A standard index must be a valid position in innerIds; custom values come back unchanged.
     */
    public int getInnerIdByIndex(int index) {
        if (index >= customRegionOffset) {
            return index;
        }
        return innerIds[index];
    }

    /**
     * Trims the name, checks standard names first and then custom ones, so the second custom name
     * gives 102.
     */
    public int getInnerIdByName(String name) {
        name = name.trim();
        for (int i=0; i<regionNames.length; i++) {
            if (regionNames[i].contentEquals(name))  {
                return getInnerIdByIndex(i);
            }
        }
        for (int i=0; i<customRegionNames.length; i++) {
            if (customRegionNames[i].contentEquals(name))  {
                return getInnerIdByIndex(customRegionOffset+i);
            }
        }
        return -1;
    }

    public int getInnerIdByServerId(int id) {
        if (id >= customRegionOffset) {
            return id;
        }

        final int index = getIndexByServerId(id);
        // Unlike the index lookups, an unknown server id gives 0 here rather than -1.
        return index!=-1 ? innerIds[index] : 0;
    }

    public String getRegionNameByIndex(int index) {
        if (index >= customRegionOffset) {
            return customRegionNames[index-customRegionOffset];
        }
        return regionNames[index];
    }

    public String getRegionNameByInnerId(int id) {
        if (id >= customRegionOffset) {
            return customRegionNames[id-customRegionOffset];
        }

        final int index = getIndexByInnerId(id);
        // An unknown inner id falls back to the last standard region name instead of null.
        return index!=-1 ? regionNames[index] : regionNames[regionNames.length-1];
    }

    public String getRegionNameByServerId(int id) {
        if (id >= customRegionOffset) {
            return customRegionNames[id-customRegionOffset];
        }

        final int index = getIndexByServerId(id);
        return index!=-1 ? regionNames[index] : regionNames[regionNames.length-1];
    }

    public int getServerIdByIndex(int index) {
        if (index >= customRegionOffset) {
            return index;
        }
        return serverIds[index];
    }

    public int getServerIdByInnerId(int id) {
        if (id >= customRegionOffset) {
            return id;
        }

        final int index = getIndexByInnerId(id);
        return index!=-1 ? serverIds[index] : 0;
    }

    /**
     * The loop runs to innerIds.length while reading regionNames, so both arrays must have the
     * same length. The name is not trimmed here, and an unknown name gives 0.
     */
    public int getServerIdByRegionName(String name) {
        int index = -1;
        for (int i = 0; i<innerIds.length; i++) {
            if (regionNames[i].contentEquals(name)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            return serverIds[index];
        } else {
            for (int i = 0; i<customRegionNames.length; i++) {
                if (customRegionNames[i].contentEquals(name)) {
                    return customRegionOffset+i;
                }
            }
        }

        return 0;
    }
}
