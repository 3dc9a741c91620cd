package com.dorrolin.ledoapp;

public final class R {
    public static final class anim {
        public static final int button_elevation=0x7f040000;
        public static final int sb__in=0x7f040001;
        public static final int sb__out=0x7f040002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int sb__is_phone=0x7f060000;
        public static final int sb__is_swipeable=0x7f060001;
    }
    public static final class color {
        public static final int aqua=0x7f07000d;
        public static final int black=0x7f070013;
        public static final int fuchsia=0x7f070006;
        public static final int gray=0x7f070009;
        public static final int green=0x7f070010;
        public static final int lightblue=0x7f070011;
        public static final int lime=0x7f07000e;
        public static final int maroon=0x7f07000c;
        public static final int navy=0x7f070012;
        public static final int olive=0x7f07000a;
        public static final int purple=0x7f07000b;
        public static final int red=0x7f070007;
        public static final int sb__action_bg_color=0x7f070003;
        public static final int sb__action_text_color=0x7f070002;
        public static final int sb__background=0x7f070000;
        public static final int sb__text_color=0x7f070001;
        public static final int silver=0x7f070008;
        public static final int teal=0x7f07000f;
        public static final int white=0x7f070004;
        public static final int yellow=0x7f070005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080009;
        public static final int activity_vertical_margin=0x7f08000a;
        public static final int sb__bg_corner_radius=0x7f080000;
        public static final int sb__max_width=0x7f080008;
        public static final int sb__min_width=0x7f080007;
        public static final int sb__offset=0x7f080001;
        public static final int sb__text_padding_bottom=0x7f080002;
        public static final int sb__text_padding_left=0x7f080003;
        public static final int sb__text_padding_right=0x7f080005;
        public static final int sb__text_padding_top=0x7f080004;
        public static final int sb__text_size=0x7f080006;
    }
    public static final class drawable {
        public static final int action_bg=0x7f020000;
        public static final int add_subtask=0x7f020001;
        public static final int adventure=0x7f020002;
        public static final int basketball=0x7f020003;
        public static final int beer=0x7f020004;
        public static final int birthday=0x7f020005;
        public static final int book=0x7f020006;
        public static final int bus=0x7f020007;
        public static final int calender=0x7f020008;
        public static final int call=0x7f020009;
        public static final int camping=0x7f02000a;
        public static final int car=0x7f02000b;
        public static final int chat=0x7f02000c;
        public static final int code=0x7f02000d;
        public static final int coffee=0x7f02000e;
        public static final int computer=0x7f02000f;
        public static final int concert=0x7f020010;
        public static final int cricket=0x7f020011;
        public static final int cross=0x7f020012;
        public static final int current_mark=0x7f020013;
        public static final int cycle=0x7f020014;
        public static final int delete=0x7f020015;
        public static final int design=0x7f020016;
        public static final int done=0x7f020017;
        public static final int done_grey=0x7f020018;
        public static final int drinks=0x7f020019;
        public static final int eat=0x7f02001a;
        public static final int edit=0x7f02001b;
        public static final int email=0x7f02001c;
        public static final int exercise=0x7f02001d;
        public static final int experiment=0x7f02001e;
        public static final int flight=0x7f02001f;
        public static final int football=0x7f020020;
        public static final int game=0x7f020021;
        public static final int gift=0x7f020022;
        public static final int goal=0x7f020023;
        public static final int health=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int icecream=0x7f020026;
        public static final int icon_bg=0x7f020027;
        public static final int layout_bg=0x7f020028;
        public static final int layout_task_bg=0x7f020029;
        public static final int light=0x7f02002a;
        public static final int logo=0x7f02002b;
        public static final int meal=0x7f02002c;
        public static final int medal=0x7f02002d;
        public static final int mic=0x7f02002e;
        public static final int money=0x7f02002f;
        public static final int movie=0x7f020030;
        public static final int music=0x7f020031;
        public static final int notification=0x7f020032;
        public static final int paint=0x7f020033;
        public static final int photo=0x7f020034;
        public static final int plus=0x7f020035;
        public static final int presentation=0x7f020036;
        public static final int print=0x7f020037;
        public static final int radio_bg=0x7f020038;
        public static final int radio_bg_mobile=0x7f020039;
        public static final int radio_bg_pressed=0x7f02003a;
        public static final int radio_bg_pressed_mobile=0x7f02003b;
        public static final int radio_bg_select=0x7f02003c;
        public static final int radio_bg_select_mobile=0x7f02003d;
        public static final int report=0x7f02003e;
        public static final int rocket=0x7f02003f;
        public static final int sb__bg=0x7f020040;
        public static final int sb__btn_bg=0x7f020041;
        public static final int school=0x7f020042;
        public static final int shopping=0x7f020043;
        public static final int snacks=0x7f020044;
        public static final int speech=0x7f020045;
        public static final int swipe_complete=0x7f020046;
        public static final int task=0x7f020047;
        public static final int task_importance=0x7f020048;
        public static final int tennis=0x7f020049;
        public static final int time_label=0x7f02004a;
        public static final int train=0x7f02004b;
        public static final int transparent=0x7f02004c;
        public static final int tv=0x7f02004d;
        public static final int work=0x7f02004e;
        public static final int write=0x7f02004f;
    }
    public static final class id {
        public static final int FrameLayout1=0x7f0c0000;
        public static final int action_settings=0x7f0c0031;
        public static final int addNote=0x7f0c0022;
        public static final int addSubtask=0x7f0c001d;
        public static final int addTask=0x7f0c0004;
        public static final int buttonNo=0x7f0c0027;
        public static final int buttonTaskClose=0x7f0c001a;
        public static final int buttonTaskEdit=0x7f0c001b;
        public static final int buttonYes=0x7f0c0028;
        public static final int dialogMessage=0x7f0c0026;
        public static final int gotIt=0x7f0c0025;
        public static final int helpScreen=0x7f0c0024;
        public static final int heroImage=0x7f0c0001;
        public static final int importanceRadioGroup=0x7f0c0009;
        public static final int noTasks=0x7f0c0007;
        public static final int noTasksImage=0x7f0c0008;
        public static final int radioFive=0x7f0c000e;
        public static final int radioFour=0x7f0c000d;
        public static final int radioMarkFive=0x7f0c0013;
        public static final int radioMarkFour=0x7f0c0012;
        public static final int radioMarkOne=0x7f0c000f;
        public static final int radioMarkThree=0x7f0c0011;
        public static final int radioMarkTwo=0x7f0c0010;
        public static final int radioOne=0x7f0c000a;
        public static final int radioThree=0x7f0c000c;
        public static final int radioTwo=0x7f0c000b;
        public static final int saveEdits=0x7f0c0019;
        public static final int sb__action=0x7f0c002a;
        public static final int sb__text=0x7f0c0029;
        public static final int singleRow=0x7f0c002b;
        public static final int subTask=0x7f0c001c;
        public static final int subtaskDiv=0x7f0c001f;
        public static final int subtaskList=0x7f0c0020;
        public static final int subtaskName=0x7f0c0030;
        public static final int subtaskSingleRow=0x7f0c002f;
        public static final int swipeComplete=0x7f0c0015;
        public static final int task=0x7f0c0002;
        public static final int taskDetails=0x7f0c0016;
        public static final int taskEditField=0x7f0c0017;
        public static final int taskEdits=0x7f0c0018;
        public static final int taskIcon=0x7f0c002e;
        public static final int taskImportanceSign=0x7f0c0014;
        public static final int taskInfo=0x7f0c002d;
        public static final int taskList=0x7f0c0005;
        public static final int taskListTommorrow=0x7f0c0006;
        public static final int taskName=0x7f0c002c;
        public static final int taskNotes=0x7f0c0021;
        public static final int voiceInput=0x7f0c0003;
        public static final int voiceInputNotes=0x7f0c0023;
        public static final int voiceInputSubtask=0x7f0c001e;
    }
    public static final class interpolator {
        public static final int sb__accelerate_cubic=0x7f050000;
        public static final int sb__decelerate_cubic=0x7f050001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_task=0x7f030001;
        public static final int layout_dialog=0x7f030002;
        public static final int sb__template=0x7f030003;
        public static final int single_row_layout=0x7f030004;
        public static final int subtask_single_row_layout=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
        public static final int task=0x7f0b0001;
        public static final int task_details=0x7f0b0002;
    }
    public static final class string {
        public static final int action_settings=0x7f0a0002;
        public static final int app_name=0x7f0a0000;
        public static final int hello_world=0x7f0a0001;
        public static final int title_activity_task=0x7f0a0004;
        public static final int title_activity_task_details=0x7f0a0003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090004;
        public static final int AppTheme=0x7f090005;
        public static final int LedoAppTheme=0x7f090003;
        public static final int Snackbar=0x7f090000;
        public static final int Snackbar_Text=0x7f090001;
        public static final int Snackbar_Text_Action=0x7f090002;
    }
}
