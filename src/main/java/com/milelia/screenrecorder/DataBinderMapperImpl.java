/*
 * Data-binding mapper for this module that maps no layouts of its own, since its lookup table
 * starts empty, and returns the androidx base adapters mapper as its one dependency.
 */
package com.milelia.screenrecorder;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinderMapper;

public class DataBinderMapperImpl extends BinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override // unnamed.BinderMapper
    public List<BinderMapper> collectDependencies() {
        // A new list is built on each call, sized for its single entry.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
