package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import i.b.k.c;

public class DialogHelper {

    /**
     * Returns null without showing anything when the activity is null or already finishing, so
     * callers must handle a null dialog.
     */
    public static c showAlert(
        Activity activity,String title,String message,String finalButton,boolean cancelable, DialogInterface.OnClickListener click
    ){
        if(activity == null || activity.isFinishing()) return null;
        c dialog;
        c.a builder = new c.a(activity);
        builder.q(title);
        builder.h(message);
        builder.n(finalButton,click);
        builder.d(cancelable);
        dialog = builder.a();
        dialog.show();
        return dialog;
    }

    public static c showAlertFromResources(
        Activity activity,int resTitle,int resMessage,int resButton1,int resButton2, DialogInterface.OnClickListener buttonOk, DialogInterface.OnClickListener buttonCancel
    ){
        if(activity == null || activity.isFinishing()) return null;
        c dialog;
        c.a builder = new c.a(activity);
        builder.q(activity.getString(resTitle));
        builder.h(activity.getString(resMessage));
        builder.n(activity.getString(resButton1),buttonOk);
        builder.j(activity.getString(resButton2), buttonCancel);
        // Fixed to false here, where showAlert takes this flag from the caller.
        builder.d(false);
        dialog = builder.a();
        dialog.show();
        return dialog;
    }

    public static c showTwoButtonAlert(
        Activity activity,String title,String message,String resButton1,String resButton2, DialogInterface.OnClickListener buttonOk, DialogInterface.OnClickListener buttonCancel
    ){
        if(activity == null || activity.isFinishing()) return null;
        c dialog;
        c.a builder = new c.a(activity);
        builder.q(title);
        builder.h(message);
        builder.n(resButton1,buttonOk);
        builder.j(resButton2, buttonCancel);
        // Fixed to false, as in showAlertFromResources.
        builder.d(false);
        dialog = builder.a();
        dialog.show();
        return dialog;
    }
}
