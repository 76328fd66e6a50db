/*
 * Defines the event names and parameter keys sent to Flurry, and builds the event objects that
 * FlurryAnalytics.logEvent reports. createEvent accepts only names registered in EVENTS_SET by the
 * static block and returns null for any other name. Each accepted event starts with a device-type
 * parameter and, when one can be found, a country parameter. Callers then chain addParameters to
 * attach extra pairs before handing the event to logEvent, which reads getEvent and getParameters.
 */
package home.ethan.lensguide.analytics;

import android.content.Context;

import home.ethan.lensguide.utils.LocationUtils;
import home.ethan.lensguide.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlurryEvent {

  // Devices
  //IS Phone
  public static final String IS_PHONE = "phone";
  //IS Tablet
  public static final String IS_TABLET = "tablet";
  // Device Type parameter
  public static final String DEVICE_TYPE_PARAM = "device";
  /**
   * These are values of the DEVICE_TYPE_PARAM parameter, chosen by the constructor from
   * Utils.isTablet. They share text with IS_PHONE and IS_TABLET, but those two are event names
   * while these are parameter values.
   */
  public static final String DEVICE_PHONE = "phone";
  public static final String DEVICE_TABLET = "tablet";

  // Tab click events
  // Lens List
  public static final String LENS_LIST_SHOW_CANON = "main/lens_list/canon";
  /**
   * Event names are slash-separated paths whose first segment groups them by screen or item type.
   * A name can be used only if it is also added to EVENTS_SET below.
   */
  public static final String LENS_LIST_SHOW_NIKON = "main/lens_list/nikon";
  // Camera List
  public static final String CAMERA_LIST_SHOW_CANON = "main/camera_list/canon";
  public static final String CAMERA_LIST_SHOW_NIKON = "main/camera_list/nikon";
  // Accessories List
  public static final String ACCESSORIES_LIST_SHOW_CANON = "main/accessories_list/canon";
  /**
   * Brand-specific list events all follow the main/list/brand shape; adding another brand means a
   * new constant here plus a new EVENTS_SET entry.
   */
  public static final String ACCESSORIES_LIST_SHOW_NIKON = "main/accessories_list/nikon";
  // News
  public static final String NEWS_SHOW = "main/news";
  // Rumour
  public static final String RUMOUR_SHOW = "main/rumour";
  // My Gear
  public static final String MY_GEAR_VIEW = "main/my_gear";
  // Wish List
  public static final String WISH_LIST_VIEW = "main/wish_list";
  // Invite Friends
  public static final String INVITE_FRIENDS = "main/invite_friends";
  // Add item to My Gear
  public static final String GEAR_LIST_ADD = "main/my_gear/add";
  /**
   * Adding and removing use separate event names rather than one name with an action parameter, so
   * they are reported as distinct events.
   */
  public static final String GEAR_LIST_REMOVE = "main/my_gear/remove";
  // Add item to Wish List
  public static final String WISH_LIST_ADD = "main/wish_list/add";
  public static final String WISH_LIST_REMOVE = "main/wish_list/remove";
  // Change Language
  public static final String CHANGE_LANGUAGE = "main/change_language";


  // News click events
  // News title parameter
  public static final String NEWS_PARAM = "news_site";
  /**
   * NEWS_PARAM and RUMOUR_PARAM are parameter keys to attach with addParameters, not event names,
   * so they are not in EVENTS_SET. The same split applies to every constant ending in PARAM.
   */
  public static final String NEWS_CLICK = "lens/news/click";

  // Rumour click events
  // Rumour title parameter
  public static final String RUMOUR_PARAM = "rumour_site";
  public static final String RUMOUR_CLICK = "lens/rumour/click";

  // Lens events
  // Lens name parameter
  public static final String LENS_PARAM = "lens";
  // Lens filter event
  public static final String LENS_LIST_USE_FILTER = "lens/filter";
  // Show lens' specification
  public static final String LENS_SPEC_SHOW = "lens/speicification";
  // Show lens' reviews
  public static final String LENS_REVIEWS_SHOW = "lens/reviews";
  // Show lens' sample images
  public static final String LENS_IMAGES_SHOW = "lens/sample_images";
  /**
   * The show, filter and browse events for sample images sit under the item type's sample_images
   * path. The same trio repeats for camera, flash and extender below.
   */
  public static final String LENS_IMAGES_FILTER = "lens/sample_images/filter";
  public static final String LENS_IMAGES_BROWSE = "lens/sample_images/browse";
  // Click review parameter
  public static final String REVIEW_SITE_PARAM = "review_site";
  /**
   * REVIEW_SITE_PARAM is a key meant for addParameters on review click events, while
   * LENS_REVIEW_CLICK is the event name itself.
   */
  public static final String LENS_REVIEW_CLICK = "lens/review/click";
  // Show shops selling this lens
  public static final String LENS_SHOP_SHOW = "lens/shop";
  // Click on shop
  public static final String LENS_SHOP_CLICK = "lens/shop/click";
  // Click compare lens button
  public static final String LENS_USE_COMPARE = "lens/compare";
  /**
   * Holds the same text as LENS_USE_COMPARE, so either constant produces the single event name
   * lens/compare, and EVENTS_SET holds it only once.
   */
  public static final String LENS_COMPARE_LENS = "lens/compare";

  // Camera events
  // Camera name parameter
  public static final String CAMERA_PARAM = "camera";
  // Camera filter event
  public static final String CAMERA_LIST_USE_FILTER = "camera/filter";
  // Show camera' specification
  public static final String CAMERA_SPEC_SHOW = "camera/speicification";
  // Show camera' reviews
  public static final String CAMERA_REVIEWS_SHOW = "camera/reviews";
  // Show camera' sample images
  public static final String CAMERA_IMAGES_SHOW = "camera/sample_images";
  public static final String CAMERA_IMAGES_FILTER = "camera/sample_images/filter";
  public static final String CAMERA_IMAGES_BROWSE = "camera/sample_images/browse";
  // Click on review
  public static final String CAMERA_REVIEW_CLICK = "camera/review/click";
  // Show shops selling this camera
  public static final String CAMERA_SHOP_SHOW = "camera/shop";
  // Click on shop
  public static final String CAMERA_SHOP_CLICK = "camera/shop/click";
  // Click compare camera button
  public static final String CAMERA_COMPARE_CAMERA = "camera/compare";

  // Flash events
  // Flash name parameter
  public static final String FLASH_PARAM = "flash";
  // Show flash's specification
  public static final String FLASH_SPEC_SHOW = "flash/speicification";
  // Show flash's reviews
  public static final String FLASH_REVIEWS_SHOW = "flash/reviews";
  // Show flash's sample images
  public static final String FLASH_IMAGES_SHOW = "flash/sample_images";
  public static final String FLASH_IMAGES_FILTER = "flash/sample_images/filter";
  public static final String FLASH_IMAGES_BROWSE = "flash/sample_images/browse";
  // Click on review
  public static final String FLASH_REVIEW_CLICK = "flash/review/click";
  // Show shops selling this flash
  public static final String FLASH_SHOP_SHOW = "flash/shop";
  // Click on shop
  public static final String FLASH_SHOP_CLICK = "flash/shop/click";
  // Click compare flash button
  public static final String FLASH_COMPARE_FLASH = "flash/compare";

  // Extender events
  // Extender name parameter
  public static final String EXTENDER_PARAM = "extender";
  // Show extender's specification
  public static final String EXTENDER_SPEC_SHOW = "extender/speicification";
  // Show extender's reviews
  public static final String EXTENDER_REVIEWS_SHOW = "extender/reviews";
  // Show extender's sample images
  public static final String EXTENDER_IMAGES_SHOW = "extender/sample_images";
  public static final String EXTENDER_IMAGES_FILTER = "extender/sample_images/filter";
  public static final String EXTENDER_IMAGES_BROWSE = "extender/sample_images/browse";
  // Click on review
  public static final String EXTENDER_REVIEW_CLICK = "extender/review/click";
  // Show shops selling this extender
  public static final String EXTENDER_SHOP_SHOW = "extender/shop";
  // Click on shop
  public static final String EXTENDER_SHOP_CLICK = "extender/shop/click";
  // Click compare extender button
  public static final String EXTENDER_COMPARE_EXTENDER = "extender/compare";

  // Update event
  public static final String UPDATE_PAGE = "update_page";

  // Country name parameter
  public static final String COUNTRY_PARAM = "country";
  // Language parameter
  public static final String LANGUAGE_PARAM = "language";
  // Number of recipients parameter
  public static final String RECIPIENTS_PARAM = "no_of_recipients";
  // No images parameter
  public static final String NO_IMAGES_PARAM = "no_images";

  // Invite view
  public static final String ASK_INVITE_SHOW = "ask_invite/show";
  /**
   * Each prompt has a show event plus one event per button choice. The app rater and app buy
   * groups below follow the same four-name shape.
   */
  public static final String ASK_INVITE_INVITE = "ask_invite/invite";
  public static final String ASK_INVITE_REMIND = "ask_invite/remind";
  public static final String ASK_INVITE_NO = "ask_invite/no";
  // App rater
  public static final String APP_RATER_SHOW = "app_rater/show";
  public static final String APP_RATER_RATE = "app_rater/rate";
  public static final String APP_RATER_REMIND = "app_rater/remind";
  public static final String APP_RATER_NO = "app_rater/no";
  // App buy view
  public static final String APP_BUY_SHOW = "app_buy/show";
  public static final String APP_BUY_BUY = "app_buy/buy";
  public static final String APP_BUY_REMIND = "app_buy/remind";
  public static final String APP_BUY_NO = "app_buy/no";

  /**
   * One event name per invite channel, all under main/invite_friend. The Facebook sent event nests
   * one level deeper because it follows the Facebook channel event.
   */
  public static final String INVITE_FRIEND_EMAIL = "main/invite_friend/email";
  public static final String INVITE_FRIEND_FACEBOOK = "main/invite_friend/facebook";
  public static final String INVITE_FRIEND_FACEBOOK_WALL = "main/invite_friend/facebook_wall";
  public static final String INVITE_FRIEND_FACEBOOK_SENT = "main/invite_friend/facebook/invite_sent";
  public static final String INVITE_FRIEND_TWITTER = "main/invite_friend/twitter";
  public static final String INVITE_FRIEND_SMS = "main/invite_friend/sms";
  public static final String INVITE_FRIEND_GOOGLEPLUS = "main/invite_friend/googleplus";

  public static final String WISH_LIST_CLICK = "main/wishlist/click";
  /**
   * These click events use the wishlist and mygear paths, distinct from the wish_list and my_gear
   * paths of the view events, so the two kinds never share a name.
   */
  public static final String MY_GEAR_CLICK = "main/mygear/click";

  // Other events
  // Applift ad tapped event and ad name parameter
  public static final String APPLIFT_TAPPED = "applift_tapped";
  /**
   * Parameter key carrying the ad name. AdBanner attaches it to the APPLIFT_TAPPED event on each
   * banner tap.
   */
  public static final String AD_NAME_PARAM = "applift_ad_name";

  private static final String TAG = "FlurryEvent";

  /**
   * Whitelist consulted by createEvent. A name missing here makes createEvent return null, and
   * FlurryAnalytics.logEvent then only writes an error log, so a new event constant must also be
   * added in the static block.
   */
  private static final Set<String> EVENTS_SET = new HashSet<String>();

  static {
    // Registration order has no effect because lookups go through a HashSet. Duplicate texts such
    // as LENS_COMPARE_LENS and LENS_USE_COMPARE collapse into one entry.
    EVENTS_SET.add(IS_PHONE);
    EVENTS_SET.add(IS_TABLET);
    EVENTS_SET.add(LENS_LIST_SHOW_CANON);
    EVENTS_SET.add(LENS_LIST_SHOW_NIKON);
    EVENTS_SET.add(RUMOUR_SHOW);
    EVENTS_SET.add(NEWS_SHOW);
    EVENTS_SET.add(LENS_SPEC_SHOW);
    EVENTS_SET.add(LENS_REVIEWS_SHOW);
    EVENTS_SET.add(LENS_IMAGES_SHOW);
    EVENTS_SET.add(LENS_IMAGES_BROWSE);
    EVENTS_SET.add(LENS_IMAGES_FILTER);
    EVENTS_SET.add(LENS_SHOP_SHOW);
    EVENTS_SET.add(LENS_COMPARE_LENS);
    EVENTS_SET.add(LENS_LIST_USE_FILTER);
    EVENTS_SET.add(LENS_USE_COMPARE);
    EVENTS_SET.add(CAMERA_SPEC_SHOW);
    EVENTS_SET.add(CAMERA_LIST_SHOW_CANON);
    EVENTS_SET.add(CAMERA_LIST_SHOW_NIKON);
    EVENTS_SET.add(CAMERA_REVIEWS_SHOW);
    EVENTS_SET.add(CAMERA_REVIEW_CLICK);
    EVENTS_SET.add(CAMERA_IMAGES_SHOW);
    EVENTS_SET.add(CAMERA_IMAGES_BROWSE);
    EVENTS_SET.add(CAMERA_IMAGES_FILTER);
    EVENTS_SET.add(CAMERA_SHOP_SHOW);
    EVENTS_SET.add(CAMERA_SHOP_CLICK);
    EVENTS_SET.add(CAMERA_LIST_USE_FILTER);
    EVENTS_SET.add(CAMERA_COMPARE_CAMERA);
    EVENTS_SET.add(FLASH_SPEC_SHOW);
    EVENTS_SET.add(FLASH_COMPARE_FLASH);
    EVENTS_SET.add(FLASH_REVIEWS_SHOW);
    EVENTS_SET.add(FLASH_REVIEW_CLICK);
    EVENTS_SET.add(FLASH_IMAGES_SHOW);
    EVENTS_SET.add(FLASH_IMAGES_BROWSE);
    EVENTS_SET.add(FLASH_IMAGES_FILTER);
    EVENTS_SET.add(FLASH_SHOP_SHOW);
    EVENTS_SET.add(FLASH_SHOP_CLICK);
    EVENTS_SET.add(EXTENDER_SPEC_SHOW);
    EVENTS_SET.add(EXTENDER_COMPARE_EXTENDER);
    EVENTS_SET.add(EXTENDER_REVIEWS_SHOW);
    EVENTS_SET.add(EXTENDER_REVIEW_CLICK);
    EVENTS_SET.add(EXTENDER_IMAGES_SHOW);
    EVENTS_SET.add(EXTENDER_IMAGES_BROWSE);
    EVENTS_SET.add(EXTENDER_IMAGES_FILTER);
    EVENTS_SET.add(EXTENDER_SHOP_SHOW);
    EVENTS_SET.add(EXTENDER_SHOP_CLICK);
    EVENTS_SET.add(INVITE_FRIENDS);
    EVENTS_SET.add(MY_GEAR_VIEW);
    EVENTS_SET.add(WISH_LIST_VIEW);
    EVENTS_SET.add(LENS_SHOP_CLICK);
    EVENTS_SET.add(RUMOUR_CLICK);
    EVENTS_SET.add(NEWS_CLICK);
    EVENTS_SET.add(LENS_REVIEW_CLICK);
    EVENTS_SET.add(MY_GEAR_CLICK);
    EVENTS_SET.add(WISH_LIST_CLICK);
    EVENTS_SET.add(INVITE_FRIEND_SMS);
    EVENTS_SET.add(INVITE_FRIEND_EMAIL);
    EVENTS_SET.add(INVITE_FRIEND_FACEBOOK);
    EVENTS_SET.add(INVITE_FRIEND_FACEBOOK_SENT);
    EVENTS_SET.add(INVITE_FRIEND_TWITTER);
    EVENTS_SET.add(INVITE_FRIEND_GOOGLEPLUS);
    EVENTS_SET.add(APP_RATER_SHOW);
    EVENTS_SET.add(APP_RATER_RATE);
    EVENTS_SET.add(APP_RATER_REMIND);
    EVENTS_SET.add(APP_RATER_NO);
    EVENTS_SET.add(APP_BUY_SHOW);
    EVENTS_SET.add(APP_BUY_BUY);
    EVENTS_SET.add(APP_BUY_REMIND);
    EVENTS_SET.add(APP_BUY_NO);
    EVENTS_SET.add(ASK_INVITE_SHOW);
    EVENTS_SET.add(ASK_INVITE_INVITE);
    EVENTS_SET.add(ASK_INVITE_REMIND);
    EVENTS_SET.add(ASK_INVITE_NO);
    EVENTS_SET.add(GEAR_LIST_ADD);
    EVENTS_SET.add(GEAR_LIST_REMOVE);
    EVENTS_SET.add(WISH_LIST_ADD);
    EVENTS_SET.add(WISH_LIST_REMOVE);
    EVENTS_SET.add(CHANGE_LANGUAGE);
    EVENTS_SET.add(UPDATE_PAGE);
    EVENTS_SET.add(APPLIFT_TAPPED);
  }

  /**
   * Event name passed unchanged to FlurryAgent.logEvent.
   */
  private String event;
  /**
   * Created fresh for each event and handed to FlurryAgent.logEvent. It always holds the
   * DEVICE_TYPE_PARAM key from construction, because nothing here removes keys.
   */
  private Map<String, String> parameters;

  /**
   * Private so that every event passes the EVENTS_SET check in createEvent. The country is taken
   * first as a name from getCurrentCountryName, then from getCurrentCountry(context, false) if
   * that gives null. When both give null the country key is left out rather than stored as null.
   */
  private FlurryEvent(Context context, String event) {
    this.event = event;
    parameters = new HashMap<String, String>();
    parameters.put(DEVICE_TYPE_PARAM, Utils.isTablet(context) ? DEVICE_TABLET : DEVICE_PHONE);
    String country = LocationUtils.getCurrentCountryName(context);
    if (country == null) {
      country = LocationUtils.getCurrentCountry(context, false);
    }
    if (country != null) {
      parameters.put(COUNTRY_PARAM, country);
    }
  }

  /**
   * Returns null for unregistered names; for example, createEvent(context, "lens/unknown") yields
   * null, and a chained addParameters call on that result would throw NullPointerException.
   * AdBanner chains directly on APPLIFT_TAPPED, which works because that name is registered.
   */
  public static FlurryEvent createEvent(Context context, String eventName) {
    FlurryEvent event = null;
    if (EVENTS_SET.contains(eventName)) {
      event = new FlurryEvent(context, eventName);
    }
    return event;
  }

  /**
   * Writes into the same map the constructor filled, so a key equal to DEVICE_TYPE_PARAM or
   * COUNTRY_PARAM replaces the automatic value. Returns this so several calls can be chained
   * before logging.
   */
  public FlurryEvent addParameters(String key, String value) {
    parameters.put(key, value);
    return this;
  }

  public String getEvent() {
    return event;
  }

  /**
   * Returns the internal map itself, so changes made through it by a caller show up in this event
   * and in what logEvent sends.
   */
  public Map<String, String> getParameters() {
    return parameters;
  }
}
