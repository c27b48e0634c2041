/*
 * Builds AlertDialogs with AlertDialog.Builder and returns them already shown. When the activity
 * is null or finishing, each helper shows nothing and returns null; otherwise it sets title,
 * message and buttons, then creates and shows the dialog. Both two-button helpers make the dialog
 * non-cancelable, so the back key and outside touches do not close it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * cancelable decides whether the back key and outside touches dismiss the dialog; click may be
     * null.
     */
    public static AlertDialog showAlert(
        Activity activity,String title,String message,String finalButton,boolean cancelable, DialogInterface.OnClickListener click
    ){
        if(activity == null || activity.isFinishing()) return null;
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(finalButton,click);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Works like showTwoButtonAlert but resolves the title, message and labels from string
     * resource ids with getString, which throws if an id is not found.
     */
    public static AlertDialog showAlertFromResources(
        Activity activity,int resTitle,int resMessage,int resButton1,int resButton2, DialogInterface.OnClickListener buttonOk, DialogInterface.OnClickListener buttonCancel
    ){
        if(activity == null || activity.isFinishing()) return null;
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(resTitle));
        builder.setMessage(activity.getString(resMessage));
        builder.setPositiveButton(activity.getString(resButton1),buttonOk);
        builder.setNegativeButton(activity.getString(resButton2), buttonCancel);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showTwoButtonAlert(
        Activity activity,String title,String message,String resButton1,String resButton2, DialogInterface.OnClickListener buttonOk, DialogInterface.OnClickListener buttonCancel
    ){
        if(activity == null || activity.isFinishing()) return null;
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(resButton1,buttonOk);
        builder.setNegativeButton(resButton2, buttonCancel);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
