package app.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The id constants the code holds must name the same resources in the built table
 * (res/values/public.xml pins them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedIdsTest {

    @Test
    public void heldIdsResolveToTheirNames() throws Exception {
        check(app.view.ids.ViewIds.class, "id");
        check(ViewIds.class, "id");
        check(DrawableIds.class, "drawable");
        check(app.notification.Drawable2.class, "drawable");
        check(wifi.resources.IntResources.class, "bool");
        check(wifi.resources.StringResources.class, "string");
        check(mubi.resources.ColorResources.class, "color");
        check(mubi.resources.StringResources.class, "string");
        assertArrayEquals(mubi.resources.StyleableResources.FloatLabeledEditText,
                br.com.bellalio.oiwifi.R.styleable.FloatLabeledEditText);
        assertArrayEquals(mubi.resources.StyleableResources.MaskedEditText,
                br.com.bellalio.oiwifi.R.styleable.MaskedEditText);
    }

    private static void check(Class<?> holder, String type) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Field f : holder.getDeclaredFields()) {
            if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
            int id = f.getInt(null);
            String where = holder.getName() + "." + f.getName();
            assertEquals(where, type + "/" + f.getName(),
                    res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            if (type.equals("drawable")) assertNotNull(where, res.getDrawable(id, null));
        }
    }
}
