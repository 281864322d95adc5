/*
 * Holds the integer resource identifiers that the app's Java code passes to Android resource
 * lookups, grouped into nested classes by kind: dimensions, drawables, strings, layouts and view
 * ids. Nothing here computes anything. ProfilItemListBuilder, for instance, passes
 * Layout.profil_item and Layout.separator to LayoutInflater.inflate,
 * Dimen.profil_padding_Left_Right to getDimensionPixelSize, and two Drawable.selector_roundbox
 * values to setBackgroundResource. Most fields are initialized where they are declared and are
 * compile-time constants. A few in each nested class are blank finals filled in by that class's
 * static block. Each value has to match the resource its name refers to, or a lookup returns the
 * wrong resource or throws.
 */
package unnamed;

/**
 * Acts as a namespace: callers write AppResources.Kind.name. The same simple name can appear under
 * two kinds with different values, such as connexion_text_edittext under Layout and Id, so always
 * qualify it with the nested class.
 */
public final class AppResources {

    /**
     * Dimension resource ids. Callers turn them into pixels through Resources, as
     * ProfilItemListBuilder does with getDimensionPixelSize, which returns a whole pixel count
     * already scaled for the device rather than the raw id.
     */
    public static final class Dimen {

        /**
         * Width and height of a machine item are separate ids, so each resolves on its own;
         * changing one dimension resource leaves the other untouched.
         */
        public static final int machine_standard_width = 2131165188;
        public static final int machine_standard_height = 2131165189;
        public static final int profil_machine_height_margin = 2131165190;

        /**
         * Connexion padding is split into a left/right id and a top/bottom id, so horizontal and
         * vertical padding are read with two separate lookups.
         */
        public static final int connexion_padding_Left_Right = 2131165191;
        public static final int connexion_padding_Top_Bottom = 2131165192;


        public static final int toolbar_height = 2131165193;

        /**
         * Blank final, assigned only in the static block at the end of Dimen. Because it has no
         * constant initializer it is not a compile-time constant: it cannot be a switch case
         * label, and every read goes through Dimen at run time instead of being copied into the
         * caller. ProfilItemListBuilder reads it for the side margins of its separators.
         */
        public static final int profil_padding_Left_Right;
        public static final int profil_padding_Top_Bottom = 2131165185;

        /**
         * Bottom margins for lists and for titles are distinct ids, so the two spacings can differ
         * in the resources without any code change.
         */
        public static final int profil_margin_bottom_list = 2131165186;
        public static final int profil_margin_bottom_title = 2131165187;

        public static final int forum_margin_liste_charte_top_bottom = 2131165194;

        public static final int text_size_medium = 2131165195;

        /**
         * Padding and size of forums toolbar buttons are separate ids; a caller sizing a button
         * needs both lookups.
         */
        public static final int forums_toolbar_button_padding_left_right = 2131165205;
        public static final int forums_toolbar_button_size = 2131165206;

        public static final int machines_button_margin_top = 2131165196;
        public static final int machines_button_margin_bottom = 2131165197;
        public static final int machines_button_margin_left = 2131165198;
        public static final int machines_button_margin_right = 2131165199;
        public static final int machines_button_margin_center = 2131165200;
        public static final int machines_button_height = 2131165201;

        // Page d'acceuil Forums ||
        public static final int accueil_forum_item_height = 2131165209;
        /**
         * Item height and the with_margin variant are two independent ids; reading one never
         * yields the other, so code needing the spacing-inclusive value must use this one.
         */
        public static final int accueil_forum_item_height_with_margin = 2131165208;
        public static final int forums_accueil_section_height = 2131165207;
        public static final int forums_accueil_section_marginLeft = 2131165212;
        public static final int accueil_forum_margin_left =2131165211;
        public static final int accueil_forum_margin_top =2131165210;

        /**
         * Search cell height is a single id, used for a cell rather than for a whole list.
         */
        public static final int search_cell_height = 2131165213;

        // liste des Sujets ||
        public static final int forums_topics_navbar_height = 2131165214;
        /**
         * The minimum heights and text sizes for the topics title and the recherchecount line are
         * four separate ids, read in pairs by whichever view lays them out.
         */
        public static final int forums_topics_title_minHeight = 2131165215;
        public static final int forums_topics_title_textSize = 2131165216;
        public static final int forums_topics_recherchecount_minHeight = 2131165217;
        public static final int forums_topics_recherchecount_textSize = 2131165218;

        // Profile ||
        public static final int profil_avatar_size = 2131165219;
        public static final int profil_header_padding = 2131165220;
        public static final int profil_text_title_size = 2131165221;
        public static final int profil_text_header_size = 2131165222;
        public static final int profil_min_cell_height = 2131165223;

        /**
         * Text sizes for the connexion screen; the odd spelling inputFieldDescriptior is part of
         * the field name and must be written exactly so.
         */
        public static final int connexion_text_title_size = 2131165226;
        public static final int connexion_text_smallgreytext_size = 2131165225;
        public static final int connexion_text_inputFieldDescriptior_size = 2131165224;
        /**
         * Blank final like the next field, assigned in the static block below. The extra space in
         * the declaration has no effect.
         */
        public static final int  smileys_vertical_gap;
        public static final int smileys_keyboard_key_size;
        public static final int smileys_keyboard_height_margin = 2131165228;


        /**
         * List spacing and the recherche separator height are plain constants, inlined into any
         * class that reads them.
         */
        public static final int liste_aeration_margin = 2131165202;
        public static final int liste_aeration_left_margin_big = 2131165203;
        public static final int recherche_separator_height = 2131165204;

        static {
            profil_padding_Left_Right = 2131165184;
            smileys_keyboard_key_size = 2131165227;
            smileys_vertical_gap = 2131165229;
        }
    }

    /**
     * Drawable resource ids, used with calls such as View.setBackgroundResource. Plain state
     * images (normal, clicked, selected, pressed, disabled) sit next to the selector_ entries that
     * bear related names.
     */
    public static final class Drawable {

        /**
         * Default images for machines and lists; defaultlistimagelarge further down is a separate
         * id, not a scaled form of this one.
         */
        public static final int defaultmachine = 2130837571;
        public static final int defaultlistimage = 2130837569;

        // Disclamer ||
        public static final int disclamer = 2130837572;
        public static final int disclamer_selected = 2130837573;
        public static final int selector_disclamer = 2130837638;

        /**
         * Four orange button states as separate ids; a background that switches on state needs a
         * selector resource rather than one of these alone.
         */
        public static final int btn_orange_normal = 2130837544;
        public static final int btn_orange_disabled = 2130837543;
        public static final int btn_orange_clicked = 2130837542;
        public static final int btn_orange_selected = 2130837545;
        /**
         * Blank final, assigned in the Drawable static block, so it is read at run time rather
         * than inlined into callers.
         */
        public static final int loading_black;
        public static final int btn_noir_normal = 2130837540;
        public static final int btn_noir_clicked = 2130837539;
        public static final int btn_noir_selected = 2130837541;
        /**
         * Also a blank final set in the static block; the 16 is part of the name only.
         */
        public static final int spinner_black_16;

        public static final int defaultlistimagelarge = 2130837570;

        // Profil ||
        public static final int btn_profil_tab_left_on = 2130837554;
        public static final int btn_profil_tab_left_off = 2130837553;
        public static final int btn_profil_tab_left_clicked = 2130837552;
        public static final int btn_profil_tab_left_selected = 2130837555;
        public static final int selector_tab_profil_button_left_selected =
                2130837657;
        public static final int selector_tab_profil_button_left_unselected =
                2130837658;
        public static final int btn_profil_tab_right_on = 2130837558;
        public static final int btn_profil_tab_right_off = 2130837557;
        public static final int btn_profil_tab_right_clicked = 2130837556;
        public static final int btn_profil_tab_right_selected = 2130837559;
        public static final int selector_tab_profil_button_right_selected =
                2130837659;
        public static final int selector_tab_profil_button_right_unselected =
                2130837660;

        public static final int ic_menu_info_details = 2130837586;

        /**
         * List button images for the forum charte in three states, with the matching selector a
         * few lines down.
         */
        public static final int btn_forum_charte_liste_normal =
                2130837530;
        public static final int btn_forum_charte_liste_pressed =
                2130837531;
        public static final int btn_forum_charte_liste_selected =
                2130837532;
        public static final int selector_forum_liste_charte = 2130837639;
        /**
         * Keyboard key images and the icons for switching between keyboard and smiley input.
         */
        public static final int btn_keyboard_key_normal = 2130837534;
        public static final int btn_keyboard_key_pressed = 2130837535;
        public static final int btn_keyboard_icon = 2130837533;
        public static final int btn_smiley_icon = 2130837560;
        public static final int selector_smileys_keyboard_button =
                2130837656;

        // Icon ||
        public static final int ic_launcher = 2130837585;

        public static final int edit_text = 2130837574;

        public static final int progress_profil = 2130837623;

        // Forum ||
        public static final int btn_poster_smiley_normal =
                2130837549;
        public static final int btn_poster_smiley_pressed =
                2130837550;
        public static final int btn_poster_smiley_selected =
                2130837551;
        public static final int selector_forum_smileypost =
                2130837642;

        /**
         * Close button images; selector_btn_close groups the three states under one id.
         */
        public static final int btn_close_normal =
                2130837517;
        public static final int btn_close_pressed =
                2130837518;
        public static final int btn_close_selected =
                2130837519;
        public static final int selector_btn_close =
                2130837630;

        // Forums ||
        public static final int forums_titlebar =
                2130837578;
        public static final int forums_detail_discussion_button_background =
                2130837577;

        /**
         * Topic navigation images and two selectors: one for backgrounds and one for text.
         */
        public static final int nav_topics_selected = 2130837612;
        public static final int nav_topics_pressed = 2130837611;
        public static final int selector_forum_nav_topics = 2130837640;
        public static final int selector_forum_nav_topics_text = 2130837641;


        public static final int profil_pseudo_background = 2130837622;

        // Page Connexion ||
        public static final int forum_connexion_toolbar = 2130837576;
        public static final int forum_connexion_titlebar = 2130837575;

        public static final int list_selector_background_pressed = 2130837590;
        public static final int list_selector_background_focus = 2130837589;

        public static final int selector_listview = 2130837647;

        // Profil_item RoundBox selon la position ||
        public static final int selector_roundbox_top;
        public static final int selector_roundbox_center = 2130837653;
        public static final int selector_roundbox_bottom;
        public static final int selector_roundbox = 2130837651;
        /**
         * Plain rounded-box backgrounds in white and light grey, with separate top and bottom
         * light grey variants.
         */
        public static final int roundbox_white = 2130837628;
        public static final int roundbox_lightgrey = 2130837624;
        public static final int roundbox_lightgrey_top = 2130837626;
        public static final int roundbox_lightgrey_bottom = 2130837625;

        /**
         * Text field backgrounds for each state, and a separate search field set.
         */
        public static final int textfield_default = 2130837678;
        public static final int textfield_disabled = 2130837679;
        public static final int textfield_disabled_selected =
                2130837680;
        public static final int textfield_pressed = 2130837681;
        public static final int textfield_selected = 2130837689;
        public static final int textfield_search_default = 2130837682;
        public static final int textfield_search_pressed = 2130837687;
        public static final int textfield_search_selected = 2130837688;

        public static final int logo = 2130837592;

        /**
         * Text selectors, named by colours as they stand; each is still a drawable id and is
         * applied through a resource lookup, not as a colour value.
         */
        public static final int selector_text_blanc_blanc_noir =
                2130837661;

        public static final int selector_text_blue_blanc_blanc =
                2130837662;
        public static final int selector_text_forums_gris_white_white =
                2130837668;
        public static final int selector_text_forums_bleu_bleu_blanc =
                2130837663;
        public static final int selector_text_forums_detail_discussion_vertclair_vertclair_blanc =
                2130837664;
        public static final int selector_text_forums_detail_discussion_vertfonce_vertfonce_vertclair =
                2130837665;
        public static final int selector_text_forums_red_red_white =
                2130837670;
        public static final int selector_text_forums_orange_orange_blanc =
                2130837669;
        public static final int selector_text_forums_gris_gris_gris =
                2130837666;
        public static final int selector_text_forums_gris_gris_white =
                2130837667;
        public static final int selector_text_orange_blanc_blanc =
                2130837674;
        public static final int selector_forums_orange_button =
                2130837646;
        public static final int selector_forums_noir_button =
                2130837645;
        public static final int selector_text_noir_blanc_blanc =
                2130837672;
        public static final int selector_text_noir_noir_blanc =
                2130837673;

        static {
            loading_black = 2130837591;
            selector_roundbox_bottom = 2130837652;
            selector_roundbox_top = 2130837654;
            spinner_black_16 = 2130837675;
        }
    }

    /**
     * String resource ids. Besides user-facing messages, the class holds entries named ws_,
     * preference_ and intent_extra_; each is still a resource id, not the text itself, and must be
     * resolved through Resources, for example Context.getString, before use.
     */
    public static final class Strings {

        public static final int app_name = 2131230744;
        public static final int annuler = 2131230746;
        public static final int ok = 2131230745;
        public static final int quitter = 2131230747;
        public static final int recopier_le_code = 2131230748;
        public static final int poster = 2131230749;
        /**
         * Blank finals from pseudo through preference_pubenabled, all assigned in the Strings
         * static block.
         */
        public static final int pseudo;
        public static final int mot_de_passe;
        public static final int le_pseudo_n_est_pas_valide;
        public static final int le_mot_de_passe_n_est_pas_valide;
        public static final int le_captcha_n_est_pas_valide;
        public static final int preference_connected;
        public static final int preference_userhasforums;
        public static final int preference_pubenabled;
        /**
         * Ids for login and password messages, shown after the matching actions.
         */
        public static final int confirmation_mot_de_passe_saisir =
                2131230758;
        public static final int identification_reussie_vous_etes_maintenant_connecte =
                2131230761;
        public static final int mot_de_passe_envoye =
                2131230760;
        public static final int le_champs_pseudo_ou_email_est_invalide =
                2131230759;
        public static final int envoyer = 2131230762;
        public static final int chargement = 2131230763;
        public static final int connexion_en_cours = 2131230764;
        public static final int deconnexion_en_cours = 2131230765;

        public static final int le_sujet_n_est_pas_valide =
                2131230766;
        public static final int le_message_n_est_pas_valide =
                2131230767;

        /**
         * Blank final: a string id, so the path text comes from the resources at run time.
         */
        public static final int forum_css_path;

        /**
         * Labels for the profil screen, one string id per section heading.
         */
        public static final int profil =
                2131230769;
        public static final int coups_de_coeur =
                2131230770;
        public static final int profil_forum_jv =
                2131230771;
        public static final int profil_description_personnelle =
                2131230772;
        public static final int profil_age =
                2131230773;
        public static final int profil_pays =
                2131230774;
        public static final int profil_membre_depuis =
                2131230775;
        public static final int profil_dernier_passage =
                2131230776;
        public static final int nombre_de_messages_postes_dans_les_forums =
                2131230777;
        public static final int profil_mes_machines =
                2131230778;
        public static final int profil_mes_forums_preferes =
                2131230779;
        public static final int aucun_forums_preferes =
                2131230780;
        public static final int profil_mes_jeux_preferes =
                2131230781;

        /**
         * Declared among the string ids, so timeanim yields text, not a number; a caller needing a
         * duration has to parse the resolved string.
         */
        public static final int timeanim = 2131230720;

        /**
         * Version and download dialog texts, with separate install and update wording for both
         * title and message.
         */
        public static final int version = 2131230782;
        public static final int downloadjv_dialog_title_install =
                2131230783;
        public static final int downloadjv_dialog_title_update =
                2131230784;
        public static final int downloadjv_dialog_message_install =
                2131230785;
        public static final int downloadjv_dialog_message_update =
                2131230786;

        public static final int quabezo_market_url =
                2131230787;

        public static final int mot_de_passe_oublie =
                2131230788;
        public static final int se_connecter =
                2131230789;
        public static final int pseudo_desc =
                2131230790;

        /**
         * Intent extra entries are string ids; the key text itself comes from resolving them, so
         * sender and receiver must resolve the same id.
         */
        public static final int intent_extra_activity_title = 2131230721;
        public static final int intent_extra_activity_pagination = 2131230729;
        public static final int ws_redirect = 2131230743;

        /**
         * Blank finals set in the static block, like the other ws_ entries these are ids of
         * strings, not addresses.
         */
        public static final int ws_base;
        public static final int ws_passperdu;


        public static final int intent_extra_command_id = 2131230722;
        /**
         * Only data_1 among the command extras is a blank final; the others are constants inlined
         * into callers.
         */
        public static final int intent_extra_command_data_1;
        public static final int intent_extra_command_data_2 = 2131230724;
        public static final int intent_extra_command_data_3 = 2131230725;
        public static final int intent_extra_command_data_4 = 2131230726;
        public static final int intent_extra_command_category = 2131230727;
        public static final int intent_extra_command_force = 2131230728;
        public static final int intent_extra_command_anchor = 2131230730;

        // /////////////////////////////////////////////////////////////////////////////
        //
        // Message d'erreur.
        //
        /////////////////////////////////////////////////////////////////////////////
        public static final int erreur = 2131230731;
        public static final int erreur_inconnue = 2131230732;
        public static final int erreur_pas_de_resultats = 2131230733;
        public static final int erreur_aucune_image_disponible = 2131230734;
        public static final int erreur_parse = 2131230735;
        public static final int erreur_format_document_invalide = 2131230736;
        public static final int erreur_pas_de_client_mail = 2131230737;
        public static final int erreur_serveur_inconnue = 2131230738;
        public static final int erreur_pas_de_reseau = 2131230739;
        public static final int erreur_format_non_valide = 2131230740;

        static {
            forum_css_path = 2131230768;
            intent_extra_command_data_1 = 2131230723;
            le_captcha_n_est_pas_valide = 2131230754;
            le_mot_de_passe_n_est_pas_valide = 2131230753;
            le_pseudo_n_est_pas_valide = 2131230752;
            mot_de_passe = 2131230751;
            preference_connected = 2131230755;
            preference_pubenabled = 2131230757;
            preference_userhasforums = 2131230756;
            pseudo = 2131230750;
            ws_base = 2131230741;
            ws_passperdu = 2131230742;
        }
    }

    /**
     * Layout ids passed to LayoutInflater.inflate. ProfilItemListBuilder casts the inflated root
     * of profil_item to TextView and that of separator to ImageView, so those layouts must keep
     * those root types or the cast throws ClassCastException.
     */
    public static final class Layout {

        /**
         * Blank final set in the Layout static block; inflated by ProfilItemListBuilder once per
         * forum.
         */
        public static final int profil_item;

        /**
         * Error, login and loading layouts are plain constants.
         */
        public static final int error = 2130903059;

        public static final int login = 2130903070;

        // Profil ||
        public static final int profil = 2130903079;
        public static final int profil_avatar;
        public static final int profil_machine = 2130903083;

        public static final int loading = 2130903069;

        public static final int profil_item_title_desc = 2130903082;

        /**
         * Blank final; ProfilItemListBuilder inflates it between items and gives it its own layout
         * params.
         */
        public static final int separator;

        /**
         * Blank final for the capcha layout, spelled as it stands.
         */
        public static final int login_capcha;
        public static final int login_titlebar = 2130903072;

        /**
         * Same simple name as Id.connexion_message but a different value: this one is a layout to
         * inflate, the other a view id to find.
         */
        public static final int connexion_message = 2130903051;
        public static final int connexion_text_edittext;
        public static final int connexion_pseudo_text;

        public static final int smileys_keyboard;

        static {
            connexion_pseudo_text = 2130903052;
            connexion_text_edittext = 2130903053;
            login_capcha = 2130903071;
            profil_avatar = 2130903080;
            profil_item = 2130903081;
            separator = 2130903087;
            smileys_keyboard = 2130903092;
        }
    }

    /**
     * View ids from the layouts, used to find views inside inflated content; they are a separate
     * set of values from Layout.
     */
    public static final class Id {

        // Profil ||
        public static final int profil_RelativeLayout_header = 2131427452;
        public static final int profil_ImageView_avatar = 2131427453;
        public static final int profil_ImageButton_close = 2131427454;
        public static final int profil_TextView_pseudo = 2131427455;
        public static final int profil_TextView_rang = 2131427456;
        public static final int profil_Button_profil = 2131427457;
        public static final int profil_Button_coup_de_coeur = 2131427458;

        public static final int profil_Scrollview = 2131427459;

        public static final int profil_LinearLayout_onglet_1 = 2131427460;
        public static final int profil_LinearLayout_info = 2131427461;
        public static final int profil_TextView_forumjv = 2131427462;
        public static final int profil_TextView_forumjv_content = 2131427463;
        public static final int profil_LinearLayout_description_perso = 2131427465;
        public static final int profil_TextView_description_perso = 2131427464;
        public static final int profil_ProgressBar_nbr_messages = 2131427467;
        public static final int profil_TextView_nbr_message = 2131427466;
        public static final int profil_TextView_machines = 2131427468;
        public static final int profil_LinearLayout_machine_root = 2131427469;
        public static final int profil_LinearLayout_onglet_2 = 2131427470;
        public static final int profil_TextView_forums_preferes = 2131427471;
        public static final int profil_LinearLayout_forums_preferes = 2131427472;
        public static final int profil_TextView_jeux_preferes = 2131427473;
        public static final int profil_LinearLayout_jeux_preferes = 2131427474;

        /**
         * Ids for the views inside profil items and machine items.
         */
        public static final int profil_item_Title = 2131427477;
        public static final int profil_item_desc = 2131427478;

        public static final int profil_item_ImageView_Machine = 2131427479;

        public static final int profil_item_TextView = 2131427476;

        /**
         * Blank final assigned in the Id static block.
         */
        public static final int profil_avatar_ImageView;

        public static final int loading_textview = 2131427412;

        public static final int loading_progress = 2131427411;

        public static final int viewscreenshot_content_image = 2131427419;

        public static final int baseLayout_RelativeLayout_progress = 2131427410;

        public static final int login_TextView_Title = 2131427421;
        public static final int login_ImageButton_close = 2131427422;
        /**
         * The field name is spelled ScollView and must be written that way.
         */
        public static final int login_ScollView = 2131427415;
        /**
         * Capcha image id, a blank final set in the static block.
         */
        public static final int login_capcha_ImageView;
        public static final int login_LinearLayout_fields = 2131427416;
        public static final int login_capcha_EditText_capcha;
        public static final int login_btn_mot_de_passe_oublie = 2131427417;
        public static final int login_RelativeLayout_Envoyer = 2131427413;
        public static final int login_Button_Envoyer = 2131427414;

        public static final int login_view_connexion = 2131427341;

        public static final int connexion_message = 2131427371;
        public static final int connexion_message_Button = 2131427372;
        public static final int connexion_message_TextView = 2131427373;
        public static final int connexion_message_bottom = 2131427367;

        /**
         * Three blank finals; connexion_text_edittext also exists in Layout with a different
         * value.
         */
        public static final int connexion_text_edittext;
        public static final int connexion_pseudo_textview;
        public static final int connexion_text_textview;

        public static final int jeux_TextView_error = 2131427391;

        // Forum ||
        public static final int forum_newtopic_ScrollView_Keyboard = 2131427488;
        public static final int smileys_keyboard = 2131427489;

        static {
            connexion_pseudo_textview = 2131427374;
            connexion_text_edittext = 2131427376;
            connexion_text_textview = 2131427375;
            login_capcha_EditText_capcha = 2131427420;
            login_capcha_ImageView = 2131427418;
            profil_avatar_ImageView = 2131427475;
        }
    }
}
