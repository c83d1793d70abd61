/*
 * Extends the editable recycler adapter with a setter for the first row's height.
 */
package ru.velvevo.dr.tariff.fragment.graphic;

import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter;

public abstract class GraphicRecyclerAdapter extends EditRecyclerAdapter {
	public abstract void setFirstViewHeight(int height);
}
