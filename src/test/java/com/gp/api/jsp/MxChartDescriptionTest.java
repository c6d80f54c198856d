/*
 * Checks that chart description equality, which serves as the image cache key, ignores no_cache
 * but changes when any of nine fields that affect the picture changes. Each change is applied to a
 * fresh copy, so only one field differs from the original at a time.
 */
package com.gp.api.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class MxChartDescriptionTest {
    @Test
    void cacheKeyIsWhatTheImageDependsOn() {
        MxChartDescription a = new MxChartDescription(MxServerProperties.newInstance());
        a.style = "<pieChart/>";
        a.model = "<XML type='default'><COL>Sold</COL><ROW col0='3'>A</ROW></XML>";
        MxChartDescription b = a.copy();
        // Only no_cache differs here, yet the two must be equal with equal hashes.
        b.no_cache = true;
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());

        // Each lambda alters a single field, including setting model to null and turning html on.
        List<Consumer<MxChartDescription>> changes = List.of(d -> d.width++, d -> d.height++, d -> d.type = "SVG",
            d -> d.style = "<frameChart/>", d -> d.model = null, d -> d.rsel = 0, d -> d.csel = 0, d -> d.ratio = 50,
            d -> d.html = true);
        for (Consumer<MxChartDescription> change : changes) {
            MxChartDescription c = a.copy();
            change.accept(c);
            assertNotEquals(a, c);
        }
    }
}
