/*
 * Checks that bean and process models come back unchanged through an Android Parcel, that
 * AppDetails.clone copies every field, and that the two GzipUtil classes agree with each other.
 * fill, reparcel and assertSameFields work together: fill gives each instance field a distinct
 * value, reparcel writes the bean and reads it back through its CREATOR, and assertSameFields
 * compares the two objects field by field by reflection.
 */
package com.mobile.app.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.indiapp.common.process.AndroidAppProcess;
import com.mobile.indiapp.common.process.Cgroup;
import com.mobile.indiapp.common.process.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The models read their parcels in the order they write them, and both GzipUtils pass plain
 * data through.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Fills every field with a value of its own, so a field read in another's place shows.
     */
    private static void fill(Object bean) throws Exception {
        // n starts at 1 and is raised before each use, so the first instance field gets 2, which
        // means "s2", 2, 17179869184 (2L << 33), 2.5f or true, depending on its type; a field of
        // any other type is set to null.
        int n = 1;
        // getDeclaredFields covers only the class's own fields, so inherited fields are neither
        // filled here nor compared later.
        for (Field f : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            n++;
            Class<?> t = f.getType();
            // Longs are shifted past the int range and floats carry a half, so a long or float
            // read back as an int no longer matches; booleans alternate with n.
            f.set(bean, t == String.class ? "s" + n : t == int.class ? n : t == long.class ? (long) n << 33
                    : t == float.class ? n + 0.5f : t == boolean.class ? n % 2 == 0 : null);
        }
    }

    private static <T extends Parcelable> T reparcel(T bean, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be rewound or the creator
        // would read nothing.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /**
     * The fields come from expected's class and are read from actual through the same Field, so
     * both objects must be of that class; the field name labels a failing assertion.
     */
    private static void assertSameFields(Object expected, Object actual) throws Exception {
        for (Field f : expected.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            }
        }
    }

    @Test
    public void beansKeepEveryFieldThroughAParcel() throws Exception {
        AppDetails details = new AppDetails();
        fill(details);
        details.setShowType(0); // a display field the parcel does not carry
        assertSameFields(details, reparcel(details, AppDetails.CREATOR));
        AppLevel level = new AppLevel();
        fill(level);
        assertSameFields(level, reparcel(level, AppLevel.CREATOR));
        WallpaperVersion version = new WallpaperVersion();
        fill(version);
        assertSameFields(version, reparcel(version, WallpaperVersion.CREATOR));
        // ResultResource is given its values through its constructor rather than by fill.
        ResultResource resource = new ResultResource(1, 2, 3);
        assertSameFields(resource, reparcel(resource, ResultResource.CREATOR));
    }

    @Test
    public void appDetailsCloneCopiesEveryField() throws Exception {
        AppDetails details = new AppDetails();
        fill(details);
        // Each field is compared with equals, so a clone that shares a String reference still
        // passes.
        assertSameFields(details, details.clone());
    }

    /**
     * The process models are made only from parcels: written back, the bytes are the same.
     */
    @Test
    public void processModelsWriteWhatTheyRead() {
        // Each parcel is written by hand in the layout its creator reads, so the model's own write
        // must give back identical marshalled bytes.
        Parcel app = Parcel.obtain();
        app.writeString("com.example");
        app.writeInt(42);
        app.writeByte((byte) 1);
        app.writeInt(-3);
        Parcel cgroup = Parcel.obtain();
        cgroup.writeString("/proc/42/cgroup");
        cgroup.writeString("2:cpu:/apps");
        cgroup.writeInt(1);
        cgroup.writeInt(1);
        cgroup.writeInt(2);
        cgroup.writeString("cpu");
        cgroup.writeString("/apps");
        Parcel status = Parcel.obtain();
        status.writeString("/proc/42/status");
        status.writeString("Name: example");
        Object[][] cases = {{app, AndroidAppProcess.CREATOR}, {cgroup, Cgroup.CREATOR}, {status, Status.CREATOR}};
        for (Object[] c : cases) {
            Parcel in = (Parcel) c[0];
            // Writing left the position at the end, so each input is rewound before the creator
            // reads it.
            in.setDataPosition(0);
            Parcelable model = (Parcelable) ((Parcelable.Creator<?>) c[1]).createFromParcel(in);
            Parcel out = Parcel.obtain();
            model.writeToParcel(out, 0);
            // marshall returns the whole buffer, so a field written in a different order or with a
            // different width fails here.
            assertArrayEquals(in.marshall(), out.marshall());
        }
    }

    @Test
    public void gzipUtilsPassPlainDataThrough() {
        byte[] plain = "{\"code\":200}".getBytes();
        // Input that was never compressed must come back unchanged from either decompress; the
        // next two lines cross the classes so that each reads what the other wrote.
        assertArrayEquals(plain, com.mobile.app.util.GzipUtil.decompress(plain));
        assertArrayEquals(plain, com.mobile.indiapp.common.util.GzipUtil.decompress(plain));
        assertArrayEquals(plain, com.mobile.app.util.GzipUtil.decompress(com.mobile.indiapp.common.util.GzipUtil.compress(plain)));
        assertArrayEquals(plain, com.mobile.indiapp.common.util.GzipUtil.decompress(com.mobile.app.util.GzipUtil.compress(plain)));
    }
}
