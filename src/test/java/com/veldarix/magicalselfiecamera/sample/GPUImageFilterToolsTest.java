/*
 * Checks that the filter list and its names both hold 45 entries and that every listed type builds
 * a filter which takes an adjustment of 50 without throwing.
 */
package com.veldarix.magicalselfiecamera.sample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    @Test
    public void everyTypeMakesItsOwnFilterThatTakesAnAdjustment() {
        GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getFilter();
        assertEquals(45, filterList.filters.size());
        assertEquals(45, GPUImageFilterTools.FilterList.names.size());
        Set<Class<?>> kinds = new HashSet<Class<?>>();
        for (GPUImageFilterTools.FilterType type : filterList.filters) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
            new GPUImageFilterTools.FilterAdjuster(filter).adjust(50);
            kinds.add(filter.getClass());
        }
        // 45 distinct classes means no two types build the same kind of filter.
        assertEquals(45, kinds.size());
    }
}
