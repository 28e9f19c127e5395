/*
 * Works as the app's loading screen. It resets and reinitialises the global singletons, then
 * fetches the tab list for the app code. In the callback, it loads the settings and home data,
 * pre-downloads tab and button images, and filters out tabs with no usable fragment or content. It
 * may start the messages service, then opens the first screen: a single fragment, the new-design
 * home, or tabbed navigation. It finishes itself after a successful load, and only shows a toast
 * if the load fails.
 */
package com.prisalor.layout.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppCore;
import com.prisalor.api.AppFragmentManager;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.api.CachingManager;
import com.prisalor.api.HttpUtils;
import com.prisalor.api.MessagesService;
import com.prisalor.api.UIHandler;
import com.prisalor.api.navigation.NavigationManager;
import com.prisalor.api.AppConstants;
import com.prisalor.fragments.single.MoreFragment;
import com.prisalor.layout.R;
import com.prisalor.layout.fragments.NewHomeActivity;
import com.prisalor.model.App;
import com.prisalor.model.AppSettings;
import com.prisalor.model.CommonDataItem;
import com.prisalor.model.Tab;
import com.prisalor.storage.StorageKeeper;
import com.prisalor.utils.ImageManager;
import com.prisalor.utils.ImageUtils;
import com.prisalor.utils.JsonParserUtils;
import com.prisalor.utils.MemoryUtils;
import com.prisalor.utils.StringUtils;
import com.prisalor.utils.ViewUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class MainView extends Activity implements AppConstants {
    /**
     * Tells onDestroy whether the messages service was started during this load.
     */
    private boolean launchedMessageService;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		// State left from an earlier session is cleared before the new HTTP, storage and memory
		// helpers are set up.
		clearOldState();
		initNewState();
		this.loadApp();
	}

    private void clearOldState() {
        AppCore.getInstance().clear();
        NavigationManager.clear();
        MoreFragment.clear();
    }
	
	private void initNewState() {
        UIHandler.get();
        AppHttpUtils.setHttp(new HttpUtils());
        StorageKeeper.init(getApplicationContext());
        MemoryUtils.setContext(getApplicationContext());
	}

	private void loadApp() {
        final String defaultApp = this.getString(R.string.code_name);
		// The APPCODE extra wins. Otherwise the code_name resource is used, and that default is
		// also checked below when deciding whether to start the messages service.
		final String appCode = ViewUtils.getExtraKey(
				getIntent().getExtras(),
				"APPCODE", defaultApp);

        final CachingManager cacher = AppCore.getInstance().getCachingManager();
        cacher.setAppCode(appCode);
		final AsyncCallback<String> callback = new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
				final List<Tab> tabList = JsonParserUtils.parseTabs(result);
                cacher.setTabList(tabList);

				// This must run before doImagesPredownload, which reads the AppSettings and the
				// APP_INFO_PROPERTY data stored here.
				loadAppInfo();

				doImagesPredownload(tabList);

				final AppSettings appSettings = AppCore.getInstance().getAppSettings();

				// init runs after the settings are loaded.
				AppCore.getInstance().init();

				launchedMessageService = false;

                final List<Tab> tabsToDisplay = new ArrayList<Tab>();
				for (Tab tabItem : tabList) {
					// A tab is kept only if it has a non-blank image or label and
					// AppFragmentManager can resolve a fragment for its controller.
					if ((tabItem.getImage() != null
                            && tabItem.getImage().trim().length() != 0)
						|| (tabItem.getLabel() != null
                            && tabItem.getLabel().trim().length() != 0)) {

                        final Intent checkingIntent = new Intent();
                        checkingIntent.putExtra("TAB_FRAGMENT", tabItem.getViewController());
						if (AppFragmentManager.getFragmentByController(checkingIntent) != null) {
							// The service is started at most once, for the first messages tab
							// found. It is never started when the default code is one of the two
							// names tested here.
							if ("messagesviewcontroller".equalsIgnoreCase(tabItem.getViewController())
                                    && !launchedMessageService
                                    && !"prisalor".equalsIgnoreCase(defaultApp)
                                    && !"previewapp11".equalsIgnoreCase(defaultApp)) {

                                final Intent serviceIntent = new Intent(
										getApplicationContext(),
										MessagesService.class);

                                serviceIntent.putExtra("TAB_UNIQUE_ID", tabItem.getId());
                                serviceIntent.putExtra("TAB_LABEL", tabItem.getLabel());
								startService(serviceIntent);

								launchedMessageService = true;
							}

                            // to know which tab to start to show Mailing List
                            if ("MailingListViewController".equalsIgnoreCase(tabItem.getViewController())) {
                                // If several tabs match, the last one wins.
                                appSettings.setMailingListTabId(tabItem.getId());
                            }

                            // A tab with no image name resolves the name "".
                            final int imageId = ViewUtils.getImageResourceIdByName(
									getApplicationContext(),
									tabItem.getImage() == null ? "" : correctImageName(tabItem.getImage()));
                            tabItem.setImageId(imageId);
                            tabsToDisplay.add(tabItem);
						}
					}
				}
                // The new-design flag from the settings is applied before the tab list is handed
                // over.
                NavigationManager.hasNewDesign(appSettings.isUseNewDesign());
                NavigationManager.setTabsItems(tabsToDisplay);
                // at the end of the loading all tabs attempt to start
				if (!tabsToDisplay.isEmpty()) {
                    final Intent firstScreenIntent = new Intent(
                            getApplicationContext(), SingleFragmentActivity.class);
                    // With exactly one tab, the new design is forced on, and that tab's fragment
                    // opens directly using its tab id, not its unique id.
                    if (tabsToDisplay.size() == 1) {
                        NavigationManager.hasNewDesign(true);
                        firstScreenIntent.putExtra("TAB_FRAGMENT", tabsToDisplay.get(0).getViewController());
                        firstScreenIntent.putExtra("TAB_SPECIAL_ID", tabsToDisplay.get(0).getTabId());
                        startActivity(firstScreenIntent);
                    } else {
                        if(appSettings.isUseNewDesign()) {
                            final Intent homeScreenIntent = new Intent(
                                    getApplicationContext(), NewHomeActivity.class);
                            startActivity(homeScreenIntent);
                        } else {
                            // Without the new design, NavigationManager builds the tabs from this
                            // activity and opens the first one.
                            final NavigationManager navigManager = new NavigationManager(MainView.this);
                            navigManager.updateTabs();
                            navigManager.openFirstTab();
                        }
                    }
				}
                // This runs even when no tab qualified, so a successful load always closes this
                // screen.
                finish();       // exit from initialize application
			}

            @Override
            public void onError(String message, Throwable throwable) {
                // On failure the activity stays open with only this message. No retry is made.
                Toast.makeText(getApplicationContext(),
                        R.string.server_connection_failure, Toast.LENGTH_LONG).show();
            }
        };
        AppHttpUtils.executeGetRequest("http://www.appbuilder.example/iphone/tabs.php?version=4&app_code="
                + (appCode == null ? defaultApp : appCode), callback);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a service started for the messages tab keeps polling after this loading screen closes
        if (!launchedMessageService) {
            // When no service was started during this load, any running MessagesService is
            // stopped.
            this.stopService(new Intent(getApplicationContext(),	MessagesService.class));
        }
    }

    private void loadAppInfo() {
        final String appCode = AppCore.getInstance().getCachingManager().getAppCode();

        // The settings response becomes the global AppSettings that the later steps read.
        final String settingsData = AppHttpUtils.executeGetSyncRequest(
                "http://www.appbuilder.example/iphone/settings.php?version=4&app_code=" + appCode);
        AppCore.getInstance().setAppSettings(JsonParserUtils.parseAppSettings(settingsData));

        // The tab_id is left empty, so this fetches app-wide home data. The parsed App is cached
        // under APP_INFO_PROPERTY.
        final String homeUrl = String.format("http://appbuilder.example/iphone/home.php?version=4&app_code=%s&tab_id=%s",
                appCode, "");
        final String appData = AppHttpUtils.executeGetSyncRequest(homeUrl);
        AppCore.getInstance().getCachingManager().saveData("APP_INFO_PROPERTY",
                JsonParserUtils.parseApp(appData));
    }

    private void doImagesPredownload(List<Tab> tabs) {
        // The image cache is cleared first, then filled with the tab background, every tab's icon
        // and the custom button.
        ImageManager.clear();
        // predownload tab bg
        doTabBgPredownloading();
        // predownload tab icons
        doIconsPredownloading(tabs);
        // predownload custom button images
        downloadCustomButton();
    }

    private void doTabBgPredownloading() {
        final AppSettings settings = AppCore.getInstance().getAppSettings();
        final String url = settings.getTabSrc();
        ImageManager.downloadImageToCache(url);
    }

    private void doIconsPredownloading(List<Tab> tabs) {
        for (Tab tab : tabs) {
            // Each icon URL is the settings' icon prefix followed by the tab's image name. This
            // covers every parsed tab, not only those later displayed.
            final String imageUrl = AppCore.getInstance().getAppSettings().getTabIcon()
                    + tab.getImage();
            ImageManager.downloadImageToCache(imageUrl);
        }
    }

    private void downloadCustomButton() {
        final String appCode = AppCore.getInstance().getCachingManager().getAppCode();

        final String homeUrl = String.format("http://appbuilder.example/iphone/home.php?version=4&app_code=%s&tab_id=%s",
                appCode, "");
        // The same home request as in loadAppInfo is made again, with base64=1 added, to get the
        // custom button as encoded data.
        final String customButtonData = AppHttpUtils.executeGetSyncRequest(homeUrl
                + "&base64=1");
        final CommonDataItem data = JsonParserUtils.parseCommonData(customButtonData);

        ImageManager.CustomButtonData buttonData = ImageUtils.defineDrawableStructure(data.getCustomButton());
        // A null result means the data did not match the structured form. The value is then tried
        // as a Base64 image, and if that yields nothing, a gray default is used.
        if (buttonData == null) {
            buttonData = new ImageManager.CustomButtonData();

            Drawable buttonDrawable = null;
            if (StringUtils.isNotEmpty(data.getCustomButton())) {
                try {
                    final byte[] decoded = Base64.decode(data.getCustomButton(),
                            Base64.DEFAULT);
                    buttonDrawable = Drawable.createFromStream(
                                new ByteArrayInputStream(decoded),
                                null);
                } catch (Exception e) {
                    // falls back to the default button below
                }
            }

            if (buttonDrawable != null) {
                buttonData.setCustomButtonDrawable(buttonDrawable);
            } else {
                // Default look: black text on the gray button resource. It takes a server-supplied
                // button URL from the cached home data if one exists, which relies on loadAppInfo
                // having stored APP_INFO_PROPERTY.
                buttonData.setTextColorId(Color.BLACK);
                buttonData.setDrawableResourceId(R.drawable.button_gray_src);
                App homeDataInfo = (App) AppCore.getInstance().getCachingManager()
                        .getData("APP_INFO_PROPERTY");
                if (homeDataInfo.getCustomButtonUrl() != null) {
                    buttonData.setCustomButtonUrl(homeDataInfo.getCustomButtonUrl());
                }
            }
        }
        // Whichever case applied, exactly one button description is stored for later screens.
        ImageManager.setCustomButtonData(buttonData);
    }

    private String correctImageName(String imageName) {
        imageName = imageName.replace('-', '_');
        imageName = imageName.replace('@', '_');
        imageName = imageName.contains("icon") ? imageName : "icon_" + imageName;
        return imageName.replace(".png", "").toLowerCase();
    }
}
