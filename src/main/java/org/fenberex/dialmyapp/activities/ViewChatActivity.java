/*
 * Opens a company's chat page in a web view. show looks the profile up by name asynchronously and
 * starts the intent that createIntent builds, doing nothing when no profile is found.
 */
package org.fenberex.dialmyapp.activities;

import android.content.Intent;
import android.text.TextUtils;

import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.messages.MessageManager;
import org.fenberex.dialmyapp.util.ITypedCallback;

public class ViewChatActivity extends NotificationActivity {
    public static void show(final CompanyProfileManager profileManager, String name) {
        profileManager.getProfile(name, new ITypedCallback<CompanyProfile>() {
            @Override
            public void onSucceed(CompanyProfile object) {
                if(object==null)
                    return;

                Intent intent = ViewChatActivity.createIntent(profileManager, object);
                profileManager.startActivity(intent);
            }
        });
    }

    public static Intent createIntent(CompanyProfileManager profileManager, CompanyProfile company) {
        final String name = company.getName();

        String url = company.getJSON().optString("chat-url");
        // Url order: the chat-url JSON field, else the profile view, else the standard profile
        // page for the encoded name.
        if(TextUtils.isEmpty(url)) {
            url = ViewProfileActivity.getProfilePrefixAndSuffix(profileManager.application.getApplicationContext()) + MessageManager.encodeURIComponent(company.getName());
            String profileView = company.getProfileView();
            if (profileView!=null) {
                url = profileView;
            }
        }

        if(url.indexOf('#')==-1)
            url += "#/messages";

        Intent intent = new Intent(profileManager.application, ViewChatActivity.class).
                putExtra("icon",    company.getLogo()).
                putExtra("title",   name).
                putExtra("url",     url);
        // CLEAR_TOP clears activities above an existing ViewChatActivity in the task; NEW_TASK
        // allows starting from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
