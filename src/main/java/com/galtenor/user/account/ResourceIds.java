package com.galtenor.user.account;

import com.cyreno.rapid.R;

/** The account module's resources under the names its pages and bindings use. */
public final class ResourceIds {

    public static final class LayoutIds {
        public static final int account_code = R.layout.account_code;
        public static final int account_destroy = R.layout.account_destroy;
        public static final int account_layout_login_account = R.layout.account_layout_login_account;
        public static final int bindAccount = R.layout.account_bind_account;
        public static final int fragment_bind_phone = R.layout.account_fragment_bind_phone;
        public static final int fragment_password_login = R.layout.account_fragment_password_login;
        public static final int fragment_phone_code = R.layout.account_fragment_phone_code;
        public static final int fragment_phone_code_login = R.layout.account_fragment_phone_code_login;
        public static final int fragment_register_password = R.layout.account_fragment_register_password;
        public static final int fragment_set_password = R.layout.account_fragment_set_password;
        public static final int passwordLogin = R.layout.account_password_login;
        public static final int passwordInput = R.layout.account_password_input;
        public static final int activityLogin = R.layout.account_activity_login;
    }

    public static final class ViewIds {
        public static final int account_layout = R.id.account_layout;
        public static final int agreement_layout = R.id.agreement_layout;
        public static final int confirmPasswordInput = R.id.confirmPasswordInput;
        public static final int content_frame = R.id.content_frame;
        public static final int firstPasswordInput = R.id.firstPasswordInput;
        public static final int logo_image = R.id.logo_image;
        public static final int passwordInput = R.id.passwordInput;
        public static final int password_input = R.id.password_input;
        public static final int skipButton = R.id.skipButton;
        public static final int title_text = R.id.title_text;
        public static final int verifyCodeChecker = R.id.verifyCodeChecker;
        public static final int verify_code_checker = R.id.verify_code_checker;
        public static final int login_container = R.id.login_container;
    }

    public static final class StringIds {
        public static final int accountError = R.string.account_error;
        public static final int agree_protocol_required = R.string.account_agree_protocol_required;
        public static final int agreementLinkFormat = R.string.account_agreement_link_format;
        public static final int agreementRequired = R.string.account_agreement_required;
        public static final int agreementTextFormat = R.string.account_agreement_text_format;
        public static final int cancel = R.string.account_cancel;
        public static final int defaultAppName = R.string.account_default_app_name;
        public static final int destroy_failed = R.string.account_destroy_failed;
        public static final int destroy_tip_arg = R.string.account_destroy_tip_arg;
        public static final int destroy_tip_format = R.string.account_destroy_tip_format;
        public static final int destroy_tip_highlight = R.string.account_destroy_tip_highlight;
        public static final int exitMessage = R.string.account_exit_message;
        public static final int leaveLoginMessage = R.string.account_leave_login_message;
        public static final int loading_message = R.string.account_loading_message;
        public static final int login_success = R.string.account_login_success;
        public static final int network_unavailable = R.string.account_network_unavailable;
        public static final int passwordError = R.string.account_password_error;
        public static final int password_hint = R.string.account_password_hint;
        public static final int password_login_exit_confirm = R.string.account_password_login_exit_confirm;
        public static final int password_not_match = R.string.account_password_not_match;
        public static final int phone_code_login_exit_confirm = R.string.account_phone_code_login_exit_confirm;
        public static final int phone_empty = R.string.account_phone_empty;
        public static final int phone_invalid = R.string.account_phone_invalid;
        public static final int phone_mask_format = R.string.account_phone_mask_format;
        public static final int privacyLinkFormat = R.string.account_privacy_link_format;
        public static final int register_confirm_password_hint = R.string.account_register_confirm_password_hint;
        public static final int register_exit_confirm = R.string.account_register_exit_confirm;
        public static final int register_failed = R.string.account_register_failed;
        public static final int register_password_hint = R.string.account_register_password_hint;
        public static final int register_success = R.string.account_register_success;
        public static final int set_password_failed = R.string.account_set_password_failed;
        public static final int set_password_hint = R.string.account_set_password_hint;
        public static final int set_password_success = R.string.account_set_password_success;
        public static final int verify_code_captcha_error = R.string.account_verify_code_captcha_error;
        public static final int verify_code_expired = R.string.account_verify_code_expired;
        public static final int verify_code_invite_code_error = R.string.account_verify_code_invite_code_error;
        public static final int verify_code_message_time_error = R.string.account_verify_code_message_time_error;
        public static final int verify_code_no_input = R.string.account_verify_code_no_input;
        public static final int verify_code_phone_format_error = R.string.account_verify_code_phone_format_error;
        public static final int verify_code_sent = R.string.account_verify_code_sent;
        public static final int confirm = R.string.account_confirm;
        public static final int send_code = R.string.account_send_code;
        public static final int verify_code_hint = R.string.account_verify_code_hint;
        public static final int invite_code_hint = R.string.account_invite_code_hint;
    }

    public static final class DrawableIds {
        public static final int bg_button_gray = R.drawable.account_bg_button_gray;
        public static final int button_background = R.drawable.account_button_background;
        public static final int ic_password_hidden = R.drawable.account_ic_password_hidden;
        public static final int ic_password_visible = R.drawable.account_ic_password_visible;
        public static final int inputBackground = R.drawable.account_input_background;
    }
}
