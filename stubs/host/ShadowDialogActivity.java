import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the host (Robolectric stands in for the device): Activity.showDialog as Android runs it.
 * Robolectric's own calls onPrepareDialog before the dialog is created, and only the first time;
 * Android creates the dialog first and prepares it at every showing. Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    @SuppressWarnings("unchecked")
    protected boolean showDialog(int id, Bundle args) {
        try {
            Field field = ShadowActivity.class.getDeclaredField("dialogForId");
            field.setAccessible(true);
            Map<Integer, Dialog> dialogs = (Map<Integer, Dialog>) field.get(this);
            Dialog dialog = dialogs.get(id);
            if (dialog == null) {
                Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
                create.setAccessible(true);
                dialog = (Dialog) create.invoke(activity, id, args);
                if (dialog == null) {
                    return false;
                }
                dialog.create();
                dialogs.put(id, dialog);
            }
            Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
            prepare.setAccessible(true);
            prepare.invoke(activity, id, dialog, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return super.showDialog(id, args);
    }
}
