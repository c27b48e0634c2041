/*
 * Shows stored notification items in three tabs by status (new, bookmarked, archived), each a
 * RecyclerView page in a ViewPager linked to a TabLayout. setupTabs builds the lists once.
 * applySearchToLists later reloads items from InboxManager, filters them by searchQuery and pushes
 * each status subset into the existing adapters, so setupTabs must run before any search or
 * selection work. Selecting items starts an ActionMode whose menu acts on the current tab's
 * selection and then refreshes the lists. Web-view content, from a tapped item or an intent extra,
 * opens in a Custom Tab after one redirect hop is resolved and the advertising id is appended.
 */
package br.com.quadevo.mdm.libs.android.notification.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.quadevo.mdm.libs.android.notification.components.CustomTabLayout;
import br.com.quadevo.mdm.libs.android.notification.models.MDMContent;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.notification.Drawable2;
import app.notification.InAppManager;
import app.notification.InboxManager;
import app.notification.MdmNotifications;
import app.view.ids.ViewIds;
import carousel.pager.CarouselPagerAdapter;
import app.notification.ui.InboxAdapter;

public class MDMInboxActivity extends AppCompatActivity implements ActionMode.Callback {
    /**
     * Latest snapshot from InboxManager, replaced on every setupTabs and applySearchToLists call.
     */
    public MDMInboxItem[] inboxItems;
    /**
     * Exactly three lists in fixed order: 0 new, 1 bookmarked, 2 archived. The same index is the
     * ViewPager page index used in onActionItemClicked.
     */
    public List<RecyclerView> tabLists;
    /**
     * Non-null only while a selection mode is active; the null check ensures one mode is started
     * per selection.
     */
    public ActionMode actionMode;
    /**
     * Matched case-insensitively as a substring; the empty default matches every item because any
     * string contains "".
     */
    public String searchQuery = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.bellalio.oiwifi.R.layout.activity_mdm_inbox);

        setSupportActionBar(findViewById(ViewIds.inbox_toolbar));

        // Theming runs only on Lollipop and later, where setStatusBarColor exists; older devices
        // keep the default colors and title.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect when the window draws the bar background and
            // translucent status is off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //Atualizando a cor da status bar
            String v = InboxManager.getInboxFooter();
            // Empty means no configured color. Otherwise the value goes to Color.parseColor, which
            // accepts forms like "#RRGGBB" and throws IllegalArgumentException on anything it
            // can't parse.
            if (!v.isEmpty()) {
                window.setStatusBarColor(Color.parseColor(v));
            }

            //Atualizando a cor de fundo da toolbar e da status bar
            Toolbar toolbar = findViewById(ViewIds.inbox_toolbar);
            setSupportActionBar(toolbar);
            v = InboxManager.getInboxSubtitle();
            // One color paints the collapsing scrim, the toolbar and the tabs so the header reads
            // as one block.
            if (!v.isEmpty()) {
                ((CollapsingToolbarLayout) findViewById(ViewIds.inbox_collapsing_toolbar)).setStatusBarScrimColor(Color.parseColor(v));
                toolbar.setBackgroundColor(Color.parseColor(v));
                ((CustomTabLayout) findViewById(ViewIds.inbox_tabs)).setBackgroundColor(Color.parseColor(v));
            }

            //Atualizando o texto da action bar
            if (getSupportActionBar() != null) {
                v = InboxManager.getInboxTitle();
                if (!v.isEmpty()) {
                    getSupportActionBar().setTitle(v);
                }
            }
        }

        // Tabs are built before the intent extra is handled, so the inbox is already filled behind
        // the Custom Tab.
        setupTabs();

        Intent intent = getIntent();
        // A launch intent with a web-view extra opens that page at once; onNewIntent does the same
        // for intents sent to a running instance.
        if (intent != null && intent.getExtras() != null && MdmNotifications.hasWebViewExtra(intent)) {
            MDMWebView webView = MdmNotifications.getWebViewExtra(intent);
            openWebView(webView);
        }
    }

    /**
     * Each tab gets its own adapter: the selection count drives the action mode and a click opens
     * the item's content.
     */
    public final InboxAdapter createInboxAdapter(MDMInboxItem[] items) {
        InboxAdapter adapter = new InboxAdapter(items, new InboxAdapter.SelectionListener() {
            @Override
            public void onSelectionCountChanged(int selecionarItensCount) {
                // When the first item is selected, the mode starts and the tabs are hidden until
                // onDestroyActionMode shows them again.
                if (selecionarItensCount > 0) {
                    if (actionMode == null) {
                        actionMode = startSupportActionMode(MDMInboxActivity.this);
                        findViewById(ViewIds.inbox_tabs).setVisibility(View.GONE);
                    }

                    // Share acts on a single item, so a count of 2 hides it and dropping back to 1
                    // shows it again.
                    if (selecionarItensCount > 1) {
                        actionMode.getMenu().findItem(ViewIds.action_share).setVisible(false);
                    } else {
                        actionMode.getMenu().findItem(ViewIds.action_share).setVisible(true);
                    }

                    // The mode title is just the count, e.g. "3".
                    actionMode.setTitle(Integer.toString(selecionarItensCount));
                } else {
                    // A count of 0 ends the mode, restores the tabs and reloads the lists.
                    onDestroyActionMode(actionMode);
                }
            }
        }, new InboxAdapter.InboxItemListener() {
            @Override
            public void onItemClicked(MDMInboxItem item) {
                MDMContent content = item.getData().getContent();
                // A web view takes precedence over a survey; content with neither does nothing on
                // click.
                if (content.getWebView() != null) {
                    openWebView(content.getWebView());
                } else if (content.getSurvey() != null) {
                    // A survey needs the in-app item stored under the same id; with no match, no
                    // dialog is shown.
                    MDMInAppItem inboxItem = InAppManager.findItemById(item.getData().getId(), getApplicationContext());
                    if (inboxItem != null) {
                        InAppManager.showSurveyDialog(inboxItem, MDMInboxActivity.this);
                    }
                }
            }
        }, this);

        return adapter;
    }

    /**
     * Keeps input order and returns an empty array when nothing matches, e.g. [NEW a, ARCHIVED b,
     * NEW c] filtered by NEW gives [a, c].
     */
    public final MDMInboxItem[] filterByStatus(MDMInboxItem[] items, MDMInboxItem.Status status) {
        List<MDMInboxItem> list = new ArrayList<>();
        for (MDMInboxItem item : items) {
            if (item.getStatus() == status) {
                list.add(item);
            }
        }

        return list.toArray(new MDMInboxItem[0]);
    }

    public final RecyclerView createRecyclerView(MDMInboxItem[] items, String status) {
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The status label is stored as the content description, e.g. "NOVO" for the first list.
        rv.setContentDescription(status);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(createInboxAdapter(items));
        return rv;
    }

    /**
     * Reloads items, keeps those matching searchQuery, then replaces each tab's items with the
     * matching subset for its status.
     */
    public final void applySearchToLists() {
        //Atualizo a lista de itens apenas para ter certeza que foi a versão mais atualiza
        inboxItems = InboxManager.loadItems(this);

        //Filtra a lista
        List<MDMInboxItem> list = new ArrayList<>();
        for (MDMInboxItem item : inboxItems) {
            // Both sides are lowercased; a match in the title or the body adds the item directly.
            if (item.getData().getTitle().toLowerCase().contains(searchQuery.toLowerCase()) ||
                    item.getData().getBody().toLowerCase().contains(searchQuery.toLowerCase())) {
                list.add(item);
            } else {
                // Otherwise one matching gallery caption is enough; the break stops the same item
                // being added again when several captions match.
                MDMGallery[] gallery = item.getData().getContent().getGallery();
                if (gallery != null && gallery.length > 0) {
                    for (MDMGallery i : gallery) {
                        if (i.getCaption().toLowerCase().contains(searchQuery.toLowerCase())) {
                            list.add(item);
                            break;
                        }
                    }
                }
            }
        }

        //Atualiza as listas
        ((InboxAdapter) tabLists.get(0).getAdapter()).setItems(filterByStatus(list.toArray(new MDMInboxItem[0]), MDMInboxItem.Status.NEW));
        ((InboxAdapter) tabLists.get(1).getAdapter()).setItems(filterByStatus(list.toArray(new MDMInboxItem[0]), MDMInboxItem.Status.BOOKMARK));
        ((InboxAdapter) tabLists.get(2).getAdapter()).setItems(filterByStatus(list.toArray(new MDMInboxItem[0]), MDMInboxItem.Status.ARCHIVED));
    }

    public final void setupTabs() {
        inboxItems = InboxManager.loadItems(this);

        //Instancio as listas
        tabLists = new ArrayList<RecyclerView>() {{
            add(createRecyclerView(filterByStatus(inboxItems, MDMInboxItem.Status.NEW), "NOVO"));
            add(createRecyclerView(filterByStatus(inboxItems, MDMInboxItem.Status.BOOKMARK), "FAVORITOS"));
            add(createRecyclerView(filterByStatus(inboxItems, MDMInboxItem.Status.ARCHIVED), "ARQUIVO"));
        }};

        //Instancia o view pager - que comportará as listas
        final ViewPager viewPager = findViewById(ViewIds.inbox_viewpager);
        // The pager gets its own list, but it holds the same RecyclerView objects, so adapter
        // updates made through tabLists show in the pager.
        viewPager.setAdapter(new CarouselPagerAdapter(new ArrayList<>(tabLists)));

        //Instancia as abas no tab layout e conecta com o view pager
        TabLayout tabLayout = findViewById(ViewIds.inbox_tabs);
        // Creates the tabs from the pager adapter's pages and keeps the selected tab and the
        // current page in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Also moves the pager explicitly whenever a tab is selected.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Follows at most one redirect and adds the adid parameter when a user exists, then opens the
     * page in a Custom Tab instead of the in-app WebView screen.
     */
    public final void openWebView(final MDMWebView webView) {
        String url = MDMWebViewActivity.resolveRedirectUrl(webView.getUrl());
        url = MDMWebViewActivity.appendAdvertisingId(getApplicationContext(), url);
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url));
    }

    //region action mode callback
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Brings back the tabs hidden when the selection began.
        findViewById(ViewIds.inbox_tabs).setVisibility(View.VISIBLE);
        actionMode.finish();
        // Clearing the field lets the next selection start a fresh mode.
        actionMode = null;
        // Reloads the lists with the current search so status changes and removals show up.
        applySearchToLists();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The ids inflated here are the ones handled in onActionItemClicked.
        mode.getMenuInflater().inflate(br.com.bellalio.oiwifi.R.menu.inbox_menu_selection, menu);
        View viewObj = findViewById(android.R.id.content);
        if (viewObj != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard, for example one left open by the search field, when
                // selection starts.
                imm.hideSoftInputFromWindow(viewObj.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false leaves the menu as is; share visibility is set directly in the selection
        // callback.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        //Obtem o view pager
        ViewPager viewPager = findViewById(ViewIds.inbox_viewpager);

        //Obtem os itens selecionados
        for (final MDMInboxItem item : ((InboxAdapter) tabLists.get(viewPager.getCurrentItem()).getAdapter()).getSelectedItems()) {
            // Each status change is saved locally first, then reported asynchronously along with a
            // read flag that is the negation of isUnread.
            if (menuItem.getItemId() == ViewIds.action_bookmark) {
                item.setStatus(MDMInboxItem.Status.BOOKMARK);
                InboxManager.updateItem(item, this);
                InboxManager.reportStatusAsync(item.getData(), item.getStatus(), !item.isUnread(), getApplicationContext());
                // Switches to the tab the item moved to: 1 for bookmarks, 2 for archive.
                viewPager.setCurrentItem(1,true);
            } else if (menuItem.getItemId() == ViewIds.action_archive) {
                item.setStatus(MDMInboxItem.Status.ARCHIVED);
                InboxManager.updateItem(item, this);
                InboxManager.reportStatusAsync(item.getData(), item.getStatus(), !item.isUnread(), getApplicationContext());
                viewPager.setCurrentItem(2,true);
            } else if (menuItem.getItemId() == ViewIds.action_delete) {
                // Delete removes the item locally and reports it as dismissed; the tab doesn't
                // change.
                InboxManager.removeItem(item, this);
                InboxManager.reportDismissedAsync(item.getData(), getApplicationContext());
            } else if (menuItem.getItemId() == ViewIds.action_share) {
                // Only items with a web view are shared, as the text "title - url".
                MDMWebView sharedWebView = item.getData().getContent().getWebView();
                if (sharedWebView != null) {
                    String text = String.format("%s - %s", sharedWebView.getTitle(), sharedWebView.getUrl());
                    ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
                    builder.setType("text/plain");
                    builder.setText(text);
                    builder.startChooser();

                    // Sharing is reported as an open.
                    InboxManager.reportOpenedAsync(item.getData(), getApplicationContext());
                }
            }
        }

        // Every action ends the mode, which restores the tabs and reloads the lists.
        onDestroyActionMode(actionMode);
        return false;
    }
    //endregion

    //region activity lifecycle callback
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(br.com.bellalio.oiwifi.R.menu.inbox_menu_search, menu);

        // Removing the width cap lets the expanded search field fill the toolbar.
        final SearchView searchView = (SearchView) menu.findItem(ViewIds.action_search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);

        //Procura o campo de texto da busca e muda a aparencia do hint e do texto
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        // The hint is translucent white and the typed text is opaque white.
        searchText.setHintTextColor(Color.parseColor("#80FFFFFF"));
        searchText.setTextColor(Color.parseColor("#FFFFFF"));

        //Troca o ícone do botão de remover texto
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(Drawable2.ic_close_inbox);

        //Conecta o listener do campo de busca da custom toolbar
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs only on submit; onQueryTextChange returns false, so typing alone
                // doesn't filter.
                searchQuery = query;
                applySearchToLists();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one.
        setIntent(intent);
        if (intent.getExtras() != null) {
            if (MdmNotifications.hasWebViewExtra(intent)) {
                MDMWebView webView = MdmNotifications.getWebViewExtra(intent);
                openWebView(webView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts the app's launch activity, if the package has one, and closes the inbox
        // instead of returning to the previous screen.
        Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
    //endregion
}
