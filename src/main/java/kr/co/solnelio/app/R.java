package kr.co.solnelio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class anim {
    public static final int horizon_enter = 0x7f01002f;
    public static final int horizon_exit = 0x7f010030;
    public static final int none = 0x7f01003c;

    private anim() {}
  }

  public static final class color {
    public static final int black = 0x7f050027;
    public static final int btn_setup_text = 0x7f050032;
    public static final int btn_setup_tint = 0x7f050033;
    public static final int solnelioBG = 0x7f050079;
    public static final int purple_200 = 0x7f05026a;
    public static final int purple_500 = 0x7f05026b;
    public static final int purple_700 = 0x7f05026c;
    public static final int teal_200 = 0x7f050279;
    public static final int teal_700 = 0x7f05027a;
    public static final int titleBarBg = 0x7f05027b;
    public static final int white = 0x7f050285;

    private color() {}
  }

  public static final class drawable {
    public static final int activity_splash = 0x7f070073;
    public static final int activity_splash_v29 = 0x7f070074;
    public static final int android_splash = 0x7f070078;
    public static final int baseline_close_24 = 0x7f07007c;
    public static final int btn_black_no_no_sel = 0x7f07007d;
    public static final int btn_black_yes_no_sel = 0x7f07007e;
    public static final int btn_light_off = 0x7f070083;
    public static final int btn_light_on = 0x7f070084;
    public static final int dbg_list_lbl_border_bottom = 0x7f07009f;
    public static final int ic_laser_line = 0x7f0700ab;
    public static final int ic_launcher = 0x7f0700ac;
    public static final int ic_launcher_comp_background = 0x7f0700ad;
    public static final int m_circle = 0x7f0700be;
    public static final int m_circle_2 = 0x7f0700bf;
    public static final int selector_switch = 0x7f0700fc;
    public static final int selector_thumb = 0x7f0700fd;
    public static final int shape_switch_thumb_off = 0x7f0700fe;
    public static final int shape_switch_thumb_on = 0x7f0700ff;
    public static final int shape_switch_track_off = 0x7f070100;
    public static final int shape_switch_track_on = 0x7f070101;

    private drawable() {}
  }

  public static final class id {
    public static final int barcodeRcListView = 0x7f08005a;
    public static final int barcodeScanPreview = 0x7f08005b;
    public static final int btmlayer = 0x7f08006c;
    public static final int btnBarcodeScanning = 0x7f08006d;
    public static final int btnCancel = 0x7f08006e;
    public static final int btnConfirm = 0x7f08006f;
    public static final int btnDialogCancel = 0x7f080070;
    public static final int btnDialogConfirm = 0x7f080071;
    public static final int btnMultipleBarcodeCodeScanning = 0x7f080072;
    public static final int btnSearch = 0x7f080073;
    public static final int buttonsLayout = 0x7f080075;
    public static final int cardRoot = 0x7f080079;
    public static final int dbgBottomMenu = 0x7f0800a1;
    public static final int dbgList = 0x7f0800a2;
    public static final int dbgTopMenu = 0x7f0800a3;
    public static final int etBizNo = 0x7f0800cb;
    public static final int ivDialogContent = 0x7f080103;
    public static final int laymulBarcodeAct = 0x7f080108;
    public static final int line = 0x7f08010e;
    public static final int previewView = 0x7f08017b;
    public static final int progress = 0x7f08017c;
    public static final int root = 0x7f080188;
    public static final int rvCorps = 0x7f08018c;
    public static final int spScanner = 0x7f0801b5;
    public static final int switch_flashlight_onoff = 0x7f0801cd;
    public static final int tvCorpCode = 0x7f0801fc;
    public static final int tvCorpName = 0x7f0801fd;
    public static final int tvCorpUrl = 0x7f0801fe;
    public static final int tvDialogContent = 0x7f0801ff;
    public static final int tvDialogTitle = 0x7f080200;
    public static final int tvHint = 0x7f080201;
    public static final int tvSetupTitle = 0x7f080202;
    public static final int txtScanListTitle = 0x7f080203;
    public static final int txtSubTitle = 0x7f080204;
    public static final int txtTitle = 0x7f080205;
    public static final int viewfinderView = 0x7f080212;
    public static final int webViewLayout = 0x7f080215;
    public static final int webview = 0x7f080216;
    public static final int zxing_barcode_scanner = 0x7f080221;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 0x7f0b001c;
    public static final int activity_setup = 0x7f0b001d;
    public static final int barcode_result_dialog = 0x7f0b0021;
    public static final int dbg_main_list = 0x7f0b0026;
    public static final int item_corp_card = 0x7f0b0036;
    public static final int lv_barcode_item = 0x7f0b0037;
    public static final int ml_barcode_camera_scan = 0x7f0b004a;
    public static final int ml_barcode_reader_continues1 = 0x7f0b004b;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher_comp = 0x7f0d0000;
    public static final int ic_launcher_comp_foreground = 0x7f0d0001;
    public static final int ic_launcher_comp_round = 0x7f0d0002;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f100020;
    public static final int btn_flash = 0x7f100028;
    public static final int default_notification_channel_id = 0x7f100041;
    public static final int exit_question_KR = 0x7f100044;
    public static final int fcm_message = 0x7f10004d;
    public static final int first_fragment_label = 0x7f10004f;
    public static final int gcm_defaultSenderId = 0x7f100050;
    public static final int google_api_key = 0x7f100051;
    public static final int google_app_id = 0x7f100052;
    public static final int google_crash_reporting_api_key = 0x7f100053;
    public static final int google_storage_bucket = 0x7f100054;
    public static final int kakao_app_key = 0x7f100058;
    public static final int kakao_scheme = 0x7f100059;
    public static final int kakaolink_host = 0x7f10005a;
    public static final int lorem_ipsum = 0x7f10005b;
    public static final int next = 0x7f1000b5;
    public static final int previous = 0x7f1000bb;
    public static final int project_id = 0x7f1000bc;
    public static final int second_fragment_label = 0x7f1000be;
    public static final int title_activity_barcode_reader_continues = 0x7f1000c0;

    private string() {}
  }

  public static final class style {
    public static final int Base_Theme_solnelio = 0x7f11006d;
    public static final int FullScreenTheme = 0x7f110113;
    public static final int Theme_solnelio = 0x7f11024b;
    public static final int Theme_solnelio_Setup = 0x7f11024c;
    public static final int WebViewPopupDialog = 0x7f1102b8;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f130000;
    public static final int data_extraction_rules = 0x7f130001;
    public static final int provider_paths = 0x7f130003;

    private xml() {}
  }
}
