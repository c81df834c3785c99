package com.ralvatro.asterams;

public final class R {

    public static final class anim {
        public static final int push_left_in = 2130772010;

        private anim() {
        }
    }

    public static final class array {
        public static final int search_types = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int blue = 2131099682;
        public static final int colorAccent = 2131099695;
        public static final int colorGray = 2131099696;
        public static final int colorPrimary = 2131099697;
        public static final int colorPrimaryDark = 2131099698;
        public static final int dialog_head = 2131099737;
        public static final int gray = 2131099746;
        public static final int green1 = 2131099747;
        public static final int green2 = 2131099748;
        public static final int green3 = 2131099749;
        public static final int ic_launcher_background = 2131099752;
        public static final int layoutcolor = 2131099753;
        public static final int textcolor = 2131100296;
        public static final int toobar = 2131100297;
        public static final int transparent = 2131100300;
        public static final int white = 2131100301;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int fab_margin = 2131165330;
        public static final int nav_header_height = 2131165870;
        public static final int nav_header_vertical_spacing = 2131165871;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int actionbar_compat_background = 2131230840;
        public static final int aster_bg = 2131230841;
        public static final int aster_care3 = 2131230842;
        public static final int aster_icon = 2131230843;
        public static final int aster_inside_screen = 2131230844;
        public static final int aster_qmagik_logo = 2131230845;
        public static final int aster_splash_land = 2131230846;
        public static final int astericon = 2131230847;
        public static final int astericon_uae = 2131230848;
        public static final int asterstrip2 = 2131230849;
        public static final int bg8 = 2131230852;
        public static final int bg_head = 2131230853;
        public static final int btn = 2131230854;
        public static final int btn_style = 2131230863;
        public static final int btn_style2 = 2131230864;
        public static final int btnb_style = 2131230865;
        public static final int but_close_selector = 2131230866;
        public static final int but_logout_selector = 2131230867;
        public static final int calendar_15 = 2131230868;
        public static final int calendar_48 = 2131230869;
        public static final int clinicicon = 2131230870;
        public static final int clockgreen = 2131230871;
        public static final int clubicon = 2131230872;
        public static final int custom_edittext = 2131230873;
        public static final int docicon = 2131230879;
        public static final int down_arrow2 = 2131230880;
        public static final int drawer2 = 2131230881;
        public static final int drawer3 = 2131230882;
        public static final int drawer4 = 2131230883;
        public static final int drawer5 = 2131230884;
        public static final int drawer6 = 2131230885;
        public static final int drawer7 = 2131230886;
        public static final int drawer8 = 2131230887;
        public static final int drawer9 = 2131230888;
        public static final int drawer_item_bg = 2131230889;
        public static final int edit_icon = 2131230890;
        public static final int edittext = 2131230891;
        public static final int edittext_drawable = 2131230892;
        public static final int footer_line = 2131230893;
        public static final int headerback = 2131230894;
        public static final int home_icon15 = 2131230895;
        public static final int ic_add = 2131230896;
        public static final int ic_launcher_background = 2131230901;
        public static final int ic_launcher_foreground = 2131230902;
        public static final int ic_menu_camera = 2131230906;
        public static final int ic_menu_gallery = 2131230907;
        public static final int ic_menu_manage = 2131230908;
        public static final int ic_menu_send = 2131230909;
        public static final int ic_menu_share = 2131230910;
        public static final int ic_menu_slideshow = 2131230911;
        public static final int icon_close = 2131230917;
        public static final int icon_close1 = 2131230918;
        public static final int list_bg = 2131230919;
        public static final int list_focus = 2131230920;
        public static final int login_logout = 2131230921;
        public static final int logoutwhite = 2131230922;
        public static final int m1 = 2131230923;
        public static final int m10 = 2131230924;
        public static final int m2 = 2131230925;
        public static final int m3 = 2131230926;
        public static final int m4 = 2131230938;
        public static final int m5 = 2131230939;
        public static final int m6 = 2131230940;
        public static final int m7 = 2131230941;
        public static final int m8 = 2131230942;
        public static final int m9 = 2131230943;
        public static final int man_icon = 2131230944;
        public static final int menu1 = 2131230955;
        public static final int menu1_selection = 2131230956;
        public static final int menu2 = 2131230957;
        public static final int menu2_selection = 2131230958;
        public static final int menu3 = 2131230959;
        public static final int menu3_selection = 2131230960;
        public static final int menu4 = 2131230961;
        public static final int menu4_selection = 2131230962;
        public static final int menu5 = 2131230963;
        public static final int menu5_selection = 2131230964;
        public static final int menu6 = 2131230965;
        public static final int menu66 = 2131230966;
        public static final int menu66_selection = 2131230967;
        public static final int menu6_selection = 2131230968;
        public static final int menu7 = 2131230969;
        public static final int menu7_selection = 2131230970;
        public static final int menu8 = 2131230971;
        public static final int menu8_selection = 2131230972;
        public static final int menu9 = 2131230973;
        public static final int menu9_selection = 2131230974;
        public static final int newlogoatr = 2131231013;
        public static final int qmagik_logo = 2131231026;
        public static final int right_arrow2 = 2131231027;
        public static final int search = 2131231028;
        public static final int spinner_background = 2131231029;
        public static final int spinner_row_style = 2131231030;
        public static final int splash_aster_logo = 2131231031;
        public static final int splash_qlogo = 2131231032;
        public static final int text_color = 2131231034;
        public static final int update = 2131231037;
        public static final int women_icon = 2131231038;

        private drawable() {
        }
    }

    public static final class id {
        public static final int AsterHeader = 2131296257;
        public static final int Asterheadname = 2131296258;
        public static final int Asterheadnamecc = 2131296259;
        public static final int Linearlist = 2131296264;
        public static final int List = 2131296265;
        public static final int RelBody = 2131296268;
        public static final int RelScroll = 2131296269;
        public static final int ScrollView1 = 2131296275;
        public static final int TitleHead = 2131296278;
        public static final int Toptitle = 2131296279;
        public static final int activate = 2131296335;
        public static final int activationkey = 2131296336;
        public static final int astercarddetails = 2131296350;
        public static final int atv_email = 2131296352;
        public static final int atv_mobno = 2131296353;
        public static final int bk_UsrPk = 2131296363;
        public static final int blank = 2131296364;
        public static final int btDatePicker = 2131296371;
        public static final int btm = 2131296372;
        public static final int btmlayout = 2131296373;
        public static final int btn_appointment = 2131296374;
        public static final int btn_cancelres = 2131296375;
        public static final int btn_finddoctor = 2131296376;
        public static final int btn_members = 2131296377;
        public static final int btn_offers = 2131296378;
        public static final int btn_reschedule = 2131296379;
        public static final int btn_search = 2131296380;
        public static final int btn_update = 2131296381;
        public static final int buttonAddMember = 2131296382;
        public static final int buttonAsterClub = 2131296383;
        public static final int buttonCancel = 2131296384;
        public static final int buttonClose = 2131296385;
        public static final int buttonDate = 2131296386;
        public static final int buttonLogIn = 2131296387;
        public static final int buttonLogout = 2131296388;
        public static final int buttonSave = 2131296390;
        public static final int callus = 2131296393;
        public static final int cancel = 2131296394;
        public static final int ccsp_clinics = 2131296397;
        public static final int ch_agree = 2131296403;
        public static final int clubnumber = 2131296416;
        public static final int comments = 2131296418;
        public static final int commenttext = 2131296419;
        public static final int confirmpassword = 2131296422;
        public static final int conformpasswordtext = 2131296423;
        public static final int conformpasswordtext1 = 2131296424;
        public static final int dialogue_head_text = 2131296452;
        public static final int dialogue_image = 2131296453;
        public static final int dialogue_text = 2131296454;
        public static final int drawer_layout = 2131296470;
        public static final int ed_atv_email = 2131296476;
        public static final int ed_atv_mobno = 2131296477;
        public static final int editTextDate = 2131296478;
        public static final int edittextIfInsu = 2131296480;
        public static final int edittextQatarID = 2131296481;
        public static final int edittextname = 2131296482;
        public static final int ednametxt = 2131296483;
        public static final int email = 2131296485;
        public static final int emailtext = 2131296486;
        public static final int etClub = 2131296492;
        public static final int etCompany = 2131296493;
        public static final int etEmail = 2131296494;
        public static final int etMobile = 2131296495;
        public static final int etUser = 2131296496;
        public static final int etpassdialog = 2131296497;
        public static final int etuserdialog = 2131296498;
        public static final int fcontainer = 2131296503;
        public static final int feedback = 2131296504;
        public static final int footer = 2131296517;
        public static final int fp_phonenum = 2131296519;
        public static final int fp_submit = 2131296520;
        public static final int frm_dt = 2131296522;
        public static final int frmlayout = 2131296523;
        public static final int gender = 2131296526;
        public static final int home_book = 2131296539;
        public static final int home_root = 2131296540;
        public static final int id_grid = 2131296545;
        public static final int image = 2131296549;
        public static final int imageView1 = 2131296550;
        public static final int imageView2 = 2131296551;
        public static final int imageView4 = 2131296552;
        public static final int img = 2131296553;
        public static final int img1 = 2131296554;
        public static final int imgClub = 2131296555;
        public static final int imgEdit = 2131296556;
        public static final int imgName = 2131296557;
        public static final int layout = 2131296569;
        public static final int layout2 = 2131296570;
        public static final int layout_root = 2131296571;
        public static final int listView1 = 2131296579;
        public static final int listViewMembers = 2131296580;
        public static final int listViewSlots = 2131296581;
        public static final int loginstatus = 2131296583;
        public static final int lvlist = 2131296584;
        public static final int mailtext = 2131296586;
        public static final int menu1 = 2131296612;
        public static final int mobile = 2131296616;
        public static final int mobtext = 2131296617;
        public static final int name = 2131296649;
        public static final int nametext = 2131296650;
        public static final int nametxt = 2131296651;
        public static final int nav_faq = 2131296652;
        public static final int nav_fb = 2131296653;
        public static final int nav_fgtp = 2131296654;
        public static final int nav_insta = 2131296655;
        public static final int nav_terms = 2131296656;
        public static final int nav_tout = 2131296657;
        public static final int nav_view = 2131296658;
        public static final int nav_website = 2131296659;
        public static final int nav_yt = 2131296660;
        public static final int onlineregistration = 2131296682;
        public static final int para1 = 2131296687;
        public static final int password = 2131296693;
        public static final int passwordtext = 2131296695;
        public static final int patient_name = 2131296698;
        public static final int phoneEdittext1 = 2131296701;
        public static final int phone_num = 2131296702;
        public static final int poweredgti = 2131296706;
        public static final int progressBar1 = 2131296708;
        public static final int qatarid = 2131296711;
        public static final int qatartext = 2131296712;
        public static final int radio0 = 2131296714;
        public static final int radio1 = 2131296715;
        public static final int radioFemale = 2131296716;
        public static final int radioGroup1 = 2131296717;
        public static final int radioGroup2 = 2131296718;
        public static final int radioMale = 2131296719;
        public static final int radioNo = 2131296720;
        public static final int radioYes = 2131296721;
        public static final int re_email = 2131296723;
        public static final int rel1 = 2131296725;
        public static final int relBody = 2131296726;
        public static final int relTitle = 2131296727;
        public static final int relTop = 2131296728;
        public static final int relativeBottom = 2131296729;
        public static final int relativeIfInsurance = 2131296730;
        public static final int relativetop = 2131296731;
        public static final int ret_email = 2131296732;
        public static final int savepassword = 2131296742;
        public static final int scroll = 2131296746;
        public static final int search_value = 2131296761;
        public static final int servicetext = 2131296779;
        public static final int signstatus = 2131296786;
        public static final int sp_area = 2131296796;
        public static final int sp_city = 2131296797;
        public static final int sp_clinics = 2131296798;
        public static final int sp_country = 2131296799;
        public static final int sp_depts = 2131296800;
        public static final int sp_doctors = 2131296801;
        public static final int sp_facility = 2131296802;
        public static final int sp_members = 2131296803;
        public static final int spin_type = 2131296806;
        public static final int spinnerMarital = 2131296807;
        public static final int spinnerReln = 2131296808;
        public static final int spinnerService = 2131296809;
        public static final int spinnertext = 2131296810;
        public static final int subject = 2131296829;
        public static final int subjecttext = 2131296830;
        public static final int submit = 2131296832;
        public static final int terms_and_cond = 2131296849;
        public static final int text = 2131296850;
        public static final int textAreYou = 2131296852;
        public static final int textClub = 2131296853;
        public static final int textClubNo = 2131296854;
        public static final int textDOB = 2131296855;
        public static final int textMargin = 2131296857;
        public static final int textMarital = 2131296858;
        public static final int textName = 2131296859;
        public static final int textQatarID = 2131296860;
        public static final int textQatartID = 2131296861;
        public static final int textReln = 2131296862;
        public static final int textSex = 2131296863;
        public static final int textSlNo = 2131296864;
        public static final int textStar1 = 2131296867;
        public static final int textStar2 = 2131296868;
        public static final int textStar3 = 2131296869;
        public static final int textStatus = 2131296871;
        public static final int textView1 = 2131296873;
        public static final int textView2 = 2131296874;
        public static final int textView3 = 2131296875;
        public static final int textView4 = 2131296876;
        public static final int textmid = 2131296886;
        public static final int title = 2131296888;
        public static final int to_dt = 2131296891;
        public static final int toolbar = 2131296893;
        public static final int tvDate = 2131296905;
        public static final int tvDateFrom = 2131296906;
        public static final int tvDateTo = 2131296907;
        public static final int tv_book_dt = 2131296908;
        public static final int tv_facility = 2131296909;
        public static final int tv_facility_type = 2131296910;
        public static final int tv_offer = 2131296911;
        public static final int tv_phone = 2131296912;
        public static final int tvnumber = 2131296913;
        public static final int txtName = 2131296914;
        public static final int txtPatient = 2131296915;
        public static final int txtRelation = 2131296916;
        public static final int txtSpinner = 2131296917;
        public static final int username = 2131296923;
        public static final int usernametext = 2131296924;
        public static final int web_view = 2131296934;
        public static final int website = 2131296935;

        private id() {
        }
    }

    public static final class layout {
        public static final int activate = 2131492892;
        public static final int activity_area_filter = 2131492893;
        public static final int activity_call_center_view = 2131492894;
        public static final int activity_cancel_res_ccagent = 2131492895;
        public static final int activity_forgot__password = 2131492896;
        public static final int activity_main = 2131492897;
        public static final int activity_offers = 2131492898;
        public static final int add_update_dialog = 2131492899;
        public static final int add_update_member = 2131492900;
        public static final int app_bar_main = 2131492901;
        public static final int aster_card = 2131492902;
        public static final int aster_club_popup = 2131492903;
        public static final int avl_doctors = 2131492904;
        public static final int book_appointment = 2131492905;
        public static final int cancel_res = 2131492906;
        public static final int content_main = 2131492907;
        public static final int custom_dialogue = 2131492909;
        public static final int dashboard_layout = 2131492910;
        public static final int doctorrow = 2131492926;
        public static final int feedback = 2131492927;
        public static final int fgh = 2131492928;
        public static final int find_doctor = 2131492929;
        public static final int footer_layout = 2131492930;
        public static final int line = 2131492931;
        public static final int logindialog = 2131492932;
        public static final int member_view = 2131492952;
        public static final int nav_header_main = 2131492985;
        public static final int new_actionbar_home = 2131492986;
        public static final int new_actoinbar = 2131492987;
        public static final int new_home_page = 2131492988;
        public static final int online_registration = 2131492995;
        public static final int selectslot = 2131492999;
        public static final int slotrow = 2131493000;
        public static final int spinner_base = 2131493001;
        public static final int spinner_row = 2131493002;
        public static final int spinnernew = 2131493003;
        public static final int splash_screen = 2131493004;
        public static final int testlayout = 2131493006;
        public static final int viewdoctors = 2131493007;
        public static final int webview = 2131493008;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_main_drawer = 2131623936;
        public static final int main = 2131623937;
        public static final int menu = 2131623938;
        public static final int menu_booking = 2131623939;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int sslcert = 2131820544;

        private raw() {
        }
    }

    public static final class string {
        public static final int ServiceUrl = 2131886080;
        public static final int action_settings = 2131886108;
        public static final int analytics_api_key = 2131886109;
        public static final int app_name = 2131886111;
        public static final int card_holder_aster_card = 2131886119;
        public static final int club_no_aster_card = 2131886124;
        public static final int company_aster_card = 2131886125;
        public static final int crash_toast_text = 2131886126;
        public static final int email_aster_card = 2131886127;
        public static final int head_aster_card = 2131886133;
        public static final int linked_clinic_aster_card = 2131886137;
        public static final int mobile_aster_card = 2131886171;
        public static final int name_aster_card = 2131886234;
        public static final int navigation_drawer_close = 2131886235;
        public static final int navigation_drawer_open = 2131886236;
        public static final int select = 2131886246;
        public static final int terms_and_con = 2131886250;
        public static final int visit_website = 2131886251;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionBarCompat = 2131951616;
        public static final int AppTheme = 2131951626;
        public static final int AppTheme_AppBarOverlay = 2131951627;
        public static final int AppTheme_NoActionBar = 2131951628;
        public static final int AppTheme_PopupOverlay = 2131951629;
        public static final int AsterCardButton = 2131951630;
        public static final int DashboardButton = 2131951906;
        public static final int DateSeperator = 2131951907;
        public static final int DrawerArrowStyle = 2131951908;
        public static final int FooterBar = 2131951909;
        public static final int Seperator = 2131951961;
        public static final int SeperatorVertical = 2131951962;
        public static final int Theme_Aster = 2131952158;
        public static final int astercardbuttons = 2131952722;
        public static final int buttonStyle = 2131952723;
        public static final int edittext = 2131952724;
        public static final int spinBackground = 2131952725;
        public static final int textStyle = 2131952726;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;

        private xml() {
        }
    }

    private R() {
    }
}
