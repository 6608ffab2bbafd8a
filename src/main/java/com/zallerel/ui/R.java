package com.zallerel.ui;

public final class R {
    public static final class anim {
        public static final int loading_animation=2130771991;

        private anim() {}
    }
    public static final class attr {
        public static final int internalLayout=2130903040;
        public static final int internalMaxHeight=2130903041;
        public static final int internalMaxWidth=2130903042;
        public static final int internalMinHeight=2130903043;
        public static final int internalMinWidth=2130903044;
        public static final int selectionDivider=2130903046;
        public static final int selectionDividerHeight=2130903047;
        public static final int selectionDividersDistance=2130903048;
        public static final int solidColor=2130903049;
        public static final int virtualButtonPressedDrawable=2130903050;
        public static final int numberPickerStyle=2130903045;

        private attr() {}
    }
    public static final class color {
        public static final int back=2130968581;
        public static final int transparent=2130968631;
        public static final int white=2130968681;

        private color() {}
    }
    public static final class drawable {
        public static final int custom_loading=2131099701;
        public static final int ic_launcher=2131099733;
        public static final int item_background_holo_dark=2131099762;
        public static final int item_background_holo_light=2131099763;
        public static final int list_focused_holo=2131099766;
        public static final int list_longpressed_holo=2131099769;
        public static final int list_pressed_holo_dark=2131099770;
        public static final int list_pressed_holo_light=2131099771;
        public static final int list_selector_background_transition_holo_dark=2131099773;
        public static final int list_selector_background_transition_holo_light=2131099774;
        public static final int list_selector_disabled_holo_dark=2131099775;
        public static final int list_selector_disabled_holo_light=2131099776;
        public static final int loading_bg=2131099778;
        public static final int np_numberpicker_selection_divider=2131099786;
        public static final int shape_bk=2131099811;

        private drawable() {}
    }
    public static final class id {
        public static final int imageViewProgreeDialogLoading=2131165386;
        public static final int np__decrement=2131165556;
        public static final int np__increment=2131165557;
        public static final int np__numberpicker_input=2131165558;
        public static final int textViewProgressDialogMsg=2131165667;

        private id() {}
    }
    public static final class layout {
        public static final int custom_progress_dialog_content=2131230728;
        public static final int number_picker_with_selector_wheel=2131230807;

        private layout() {}
    }
    public static final class style {
        public static final int AppBaseTheme=2131558417;
        public static final int AppTheme=2131558418;
        public static final int CustomDialog=2131558423;
        public static final int CustomProgressDialog=2131558424;
        public static final int NPWidget=2131558436;
        public static final int NPWidget_Holo_Light_NumberPicker=2131558437;
        public static final int NPWidget_Holo_NumberPicker=2131558438;
        public static final int NPWidget_NumberPicker=2131558439;

        private style() {}
    }
    public static final class styleable {
        public static final int[] ListView = {
            16842930, 16843049, 16843050, 16843310, 16843311,
            16843458, 16843459
        };
        public static final int ListView_android_entries = 0;
        public static final int ListView_android_divider = 1;
        public static final int ListView_android_dividerHeight = 2;
        public static final int ListView_android_footerDividersEnabled = 4;
        public static final int ListView_android_headerDividersEnabled = 3;
        public static final int ListView_android_overScrollFooter = 6;
        public static final int ListView_android_overScrollHeader = 5;
        public static final int[] NumberPicker = {
            2130903040, 2130903041, 2130903042, 2130903043, 2130903044,
            2130903046, 2130903047, 2130903048, 2130903049, 2130903050
        };
        public static final int NumberPicker_internalLayout = 0;
        public static final int NumberPicker_internalMaxHeight = 1;
        public static final int NumberPicker_internalMaxWidth = 2;
        public static final int NumberPicker_internalMinHeight = 3;
        public static final int NumberPicker_internalMinWidth = 4;
        public static final int NumberPicker_selectionDivider = 5;
        public static final int NumberPicker_selectionDividerHeight = 6;
        public static final int NumberPicker_selectionDividersDistance = 7;
        public static final int NumberPicker_solidColor = 8;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int[] ZrcAbsListView = {
            16843003, 16843004, 16843005, 16843006, 16843008,
            16843009, 16843051, 16843313
        };
        public static final int ZrcAbsListView_android_cacheColorHint = 5;
        public static final int ZrcAbsListView_android_choiceMode = 6;
        public static final int ZrcAbsListView_android_drawSelectorOnTop = 1;
        public static final int ZrcAbsListView_android_listSelector = 0;
        public static final int ZrcAbsListView_android_scrollingCache = 3;
        public static final int ZrcAbsListView_android_smoothScrollbar = 7;
        public static final int ZrcAbsListView_android_stackFromBottom = 2;
        public static final int ZrcAbsListView_android_transcriptMode = 4;

        private styleable() {}
    }
}
