package torvidex.polar.heart_rate_monitor;

public final class R {

    public static final class drawable {
        public static final int app = 2130837504;
        public static final int available1 = 2130837505;
        public static final int available2 = 2130837506;
        public static final int available3 = 2130837507;
        public static final int bluetooth = 2130837508;
        public static final int cancel = 2130837509;
        public static final int connect = 2130837510;
        public static final int csv1 = 2130837511;
        public static final int csv2 = 2130837512;
        public static final int csv3 = 2130837513;
        public static final int csv4 = 2130837514;
        public static final int csv_image = 2130837515;
        public static final int customborder = 2130837516;
        public static final int dialog = 2130837517;
        public static final int facebook = 2130837518;
        public static final int feedback = 2130837519;
        public static final int gp = 2130837520;
        public static final int heart = 2130837521;
        public static final int ic_launcher = 2130837522;
        public static final int line_graw = 2130837523;
        public static final int line_rad = 2130837524;
        public static final int logo = 2130837525;
        public static final int open = 2130837526;
        public static final int pause1 = 2130837527;
        public static final int pause2 = 2130837528;
        public static final int pause_red = 2130837529;
        public static final int rateus = 2130837530;
        public static final int round_graw = 2130837531;
        public static final int round_rad = 2130837532;
        public static final int share = 2130837533;
        public static final int share_ab = 2130837534;
        public static final int shr = 2130837535;
        public static final int splash = 2130837536;
        public static final int splash_polar = 2130837537;
        public static final int squer_graw = 2130837538;
        public static final int squer_rad = 2130837539;
        public static final int start1 = 2130837540;
        public static final int start2 = 2130837541;
        public static final int stop1 = 2130837542;
        public static final int stop2 = 2130837543;
        public static final int twitter = 2130837544;
        public static final int visit = 2130837545;
    }

    public static final class anim {
        public static final int alpha = 2130968576;
        public static final int translate = 2130968577;
    }

    public static final class id {
        public static final int abouT = 2131165238;
        public static final int action_settings = 2131165243;
        public static final int blog = 2131165187;
        public static final int cancel = 2131165213;
        public static final int connect = 2131165226;
        public static final int connection_state = 2131165216;
        public static final int csv = 2131165222;
        public static final int csv_file = 2131165194;
        public static final int csv_text = 2131165204;
        public static final int date_txt = 2131165205;
        public static final int demo = 2131165218;
        public static final int device_address = 2131165214;
        public static final int device_name = 2131165225;
        public static final int dismiss = 2131165228;
        public static final int emailBody = 2131165198;
        public static final int fb = 2131165190;
        public static final int feedback = 2131165188;
        public static final int gl = 2131165207;
        public static final int gp = 2131165192;
        public static final int heart_txt = 2131165206;
        public static final int heartrate_value = 2131165217;
        public static final int imageDialog = 2131165211;
        public static final int item_layout = 2131165203;
        public static final int item_touch_helper_previous_elevation = 2131165184;
        public static final int l_layout = 2131165209;
        public static final int l_view = 2131165199;
        public static final int lin_lay = 2131165202;
        public static final int linearLayout1 = 2131165195;
        public static final int listview = 2131165201;
        public static final int lvcontainer = 2131165200;
        public static final int lvh = 2131165231;
        public static final int menu_clear = 2131165241;
        public static final int menu_connect = 2131165239;
        public static final int menu_disconnect = 2131165240;
        public static final int menu_refresh = 2131165235;
        public static final int menu_scan = 2131165236;
        public static final int menu_send = 2131165242;
        public static final int menu_stop = 2131165237;
        public static final int name = 2131165223;
        public static final int open = 2131165212;
        public static final int pause = 2131165221;
        public static final int popupspinner = 2131165227;
        public static final int sc1 = 2131165185;
        public static final int share = 2131165186;
        public static final int start = 2131165219;
        public static final int status = 2131165215;
        public static final int stop = 2131165220;
        public static final int subject = 2131165197;
        public static final int text = 2131165208;
        public static final int textView5 = 2131165193;
        public static final int textView6 = 2131165189;
        public static final int toEmail = 2131165196;
        public static final int toolbar = 2131165229;
        public static final int toolbar_title = 2131165230;
        public static final int tv = 2131165210;
        public static final int twt = 2131165191;
        public static final int txtproductcompany = 2131165232;
        public static final int txtproductname = 2131165233;
        public static final int txtproductprice = 2131165234;
        public static final int uuid = 2131165224;
    }

    public static final class layout {
        public static final int actionbar_indeterminate_progress = 2130903040;
        public static final int activity_about_us = 2130903041;
        public static final int activity_csvgallery = 2130903042;
        public static final int activity_email = 2130903043;
        public static final int activity_main = 2130903044;
        public static final int activity_main_demo = 2130903045;
        public static final int activity_splash__screen = 2130903046;
        public static final int custom_csv = 2130903047;
        public static final int custom_polar = 2130903048;
        public static final int demo_opengl = 2130903049;
        public static final int devicescan_layout = 2130903050;
        public static final int dialog = 2130903051;
        public static final int dialog_again = 2130903052;
        public static final int gatt_services_characteristics = 2130903053;
        public static final int listitem_characteristic = 2130903054;
        public static final int listitem_device = 2130903055;
        public static final int listitem_service = 2130903056;
        public static final int popup = 2130903057;
        public static final int toolbar = 2130903058;
        public static final int v = 2130903059;
    }

    public static final class menu {
        public static final int csv = 2131361792;
        public static final int gatt_scan = 2131361793;
        public static final int gatt_services = 2131361794;
        public static final int mail_menu = 2131361795;
        public static final int menu_main = 2131361796;
        public static final int menubar = 2131361797;
    }

    public static final class string {
        public static final int action_demo = 2131230720;
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230722;
        public static final int ble_not_supported = 2131230723;
        public static final int connected = 2131230724;
        public static final int disconnected = 2131230725;
        public static final int error_bluetooth_not_supported = 2131230726;
        public static final int hello_world = 2131230727;
        public static final int label_data = 2131230728;
        public static final int label_device_address = 2131230729;
        public static final int label_heartrate = 2131230730;
        public static final int label_services = 2131230731;
        public static final int label_state = 2131230732;
        public static final int menu_connect = 2131230733;
        public static final int menu_disconnect = 2131230734;
        public static final int menu_scan = 2131230735;
        public static final int menu_stop = 2131230736;
        public static final int no_data = 2131230737;
        public static final int open = 2131230738;
        public static final int share = 2131230739;
        public static final int title_activity_about_us = 2131230740;
        public static final int title_activity_email = 2131230741;
        public static final int title_activity_main = 2131230742;
        public static final int title_demo_accelerometer = 2131230743;
        public static final int title_demo_gyroscope = 2131230744;
        public static final int title_demo_heartrate = 2131230745;
        public static final int title_devices = 2131230746;
        public static final int unknown_characteristic = 2131230747;
        public static final int unknown_device = 2131230748;
        public static final int unknown_service = 2131230749;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034126;
        public static final int activity_vertical_margin = 2131034127;
        public static final int buttonhight = 2131034112;
        public static final int buttonwidth = 2131034113;
        public static final int connecthigth = 2131034114;
        public static final int connectwidth = 2131034115;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034128;
        public static final int margin = 2131034116;
        public static final int number = 2131034117;
        public static final int openhight = 2131034118;
        public static final int openwidth = 2131034119;
        public static final int polar = 2131034120;
        public static final int samll = 2131034124;
        public static final int text = 2131034121;
        public static final int title = 2131034125;
        public static final int trianhight = 2131034122;
        public static final int trianwidth = 2131034123;
    }

    public static final class color {
        public static final int aqua = 2131099648;
        public static final int black = 2131099649;
        public static final int blue = 2131099650;
        public static final int dark_yello = 2131099651;
        public static final int fuchsia = 2131099652;
        public static final int gray = 2131099653;
        public static final int green = 2131099654;
        public static final int lime = 2131099655;
        public static final int maroon = 2131099656;
        public static final int navy = 2131099657;
        public static final int olive = 2131099658;
        public static final int purple = 2131099659;
        public static final int red = 2131099660;
        public static final int silver = 2131099661;
        public static final int teal = 2131099662;
        public static final int white = 2131099663;
        public static final int yellow = 2131099664;
    }

    public static final class attr {
        public static final int layoutManager = 2130771968;
        public static final int reverseLayout = 2130771970;
        public static final int spanCount = 2130771969;
        public static final int stackFromEnd = 2130771971;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
        public static final int NoActionBar = 2131296257;
        public static final int PopupMenu = 2131296258;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
