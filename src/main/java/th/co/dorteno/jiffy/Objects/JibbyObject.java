/*
 * Holds one pet's state and moves it on. init starts the first life cycle through newLifeCycle;
 * each update lowers the care levels, counts a tick and advances the stage; the two drawable
 * getters choose art from stage, sleep state and gender. stageDurations is indexed by stage
 * ordinal, so its order must follow JibbyStage, the order update steps through.
 */
package th.co.dorteno.jiffy.Objects;

import th.co.dorteno.jiffy.Fragments.fragment_game;
import th.co.dorteno.jiffy.JibbyConstants;
import th.co.dorteno.jiffy.JibbyConstants.JibbyStage;
import th.co.dorteno.jiffy.JibbyConstants.JibbyState;
import th.co.dorteno.jiffy.R;

/**
 * The virtual pet. Stored as JSON in the preferences and sent to the server as jibby_json.
 * update() is called once a second by fragment_game; stages last their JibbyConstants duration in
 * those ticks, and progress is the share of the current stage that has passed.
 */
public class JibbyObject {
    public int user_id;
    public int jibby_id;
    /**
     * Counts life cycles: init sets it to 0, and newLifeCycle raises it, so the first pet has
     * cycle 1.
     */
    public int lifeCycle;
    public String jibbyName;
    public JibbyConstants.JibbyGender gender;
    public JibbyState state;
    public JibbyStage stage;
    /**
     * stageTicks / duration; reads 0 right after each stage change.
     */
    public float progress;
    /**
     * Ticks in the current stage; reset to 0 at every stage change.
     */
    public int stageTicks;

    public double hungerLevel;
    public double loveLevel;
    public double sleepLevel;
    public double sickLevel;
    public double knowledgeLevel;

    /**
     * Cleared by newLifeCycle and at every stage change.
     */
    public boolean hasCheckedInWithFriend;
    public boolean isPLayingActionAnimation;

    /**
     * Indexed by JibbyStage ordinal. Stages with 0 (none, graduated, dead) never change by time.
     */
    private static final int[] stageDurations = {
            JibbyConstants.kStageNoneDuration, JibbyConstants.kStageEggDuration,
            JibbyConstants.kStageEggSemiBrokenDuration, JibbyConstants.kStageEggBrokenDuration,
            JibbyConstants.kStageBabyDuration, JibbyConstants.kStageToddlerDuration,
            JibbyConstants.kStageTeenDuration, JibbyConstants.kStageAdultDuration,
            JibbyConstants.kStageGraduatedDuration, JibbyConstants.kStageDeadDuration
    };

    /**
     * A new pet: no server id yet, first life cycle.
     */
    public void init() {
        jibby_id = 0;
        lifeCycle = 0;
        newLifeCycle();
    }

    /**
     * A new egg with full care levels and no knowledge.
     */
    public void newLifeCycle() {
        // Incremented first, so after init the value is 1.
        lifeCycle++;
        stage = JibbyStage.kStageEgg;
        state = JibbyState.kStateAwake;
        stageTicks = 0;
        progress = 0;
        hasCheckedInWithFriend = false;
        hungerLevel = JibbyConstants.hungerLevelMax;
        loveLevel = JibbyConstants.loveLevelMax;
        sleepLevel = JibbyConstants.sleepLevelMax;
        sickLevel = JibbyConstants.sickLevelMax;
        // Knowledge starts at its minimum, while the other four levels start at their maximum.
        knowledgeLevel = JibbyConstants.learnLevelMin;
    }

    /**
     * One tick. Each multiplier is the share of its level's maximum lost per tick (divided by
     * sleepingDelayFactor while asleep); asleep, sleep recovers by sleepActionValue of its maximum
     * instead. A hatched pet whose hunger, love and sick levels all sit at their minimum dies.
     */
    public void update(fragment_game fragment, boolean nearCheckinLocation) {
        // For a stage of duration 0 update does nothing: no decay, no tick, no death check.
        int duration = stageDurations[stage.ordinal()];
        if (duration == 0)
            return;

        // Egg stages only count ticks; care levels change from kStageBaby onward, by ordinal.
        if (stage.ordinal() >= JibbyStage.kStageBaby.ordinal()) {
            boolean asleep = isAsleep();
            // Awake the divisor is 1 and losses are unchanged; sleep's own change below does not
            // use it.
            double delay = asleep ? JibbyConstants.sleepingDelayFactor : 1;
            hungerLevel = bound(hungerLevel - JibbyConstants.hungerLevelMultiplier * JibbyConstants.hungerLevelMax / delay, JibbyConstants.hungerLevelMin, JibbyConstants.hungerLevelMax);
            loveLevel = bound(loveLevel - JibbyConstants.loveLevelMultiplier * JibbyConstants.loveLevelMax / delay, JibbyConstants.loveLevelMin, JibbyConstants.loveLevelMax);
            sickLevel = bound(sickLevel - JibbyConstants.sickLevelMultiplier * JibbyConstants.sickLevelMax / delay, JibbyConstants.sickLevelMin, JibbyConstants.sickLevelMax);
            knowledgeLevel = bound(knowledgeLevel - JibbyConstants.learnLevelMultiplier * JibbyConstants.learnLevelMax / delay, JibbyConstants.learnLevelMin, JibbyConstants.learnLevelMax);
            // E.g. with a maximum of 100 and a multiplier of 0.01, awake sleep falls by 1 per
            // tick; asleep it rises by sleepActionValue × 100.
            sleepLevel = bound(sleepLevel + (asleep ? JibbyConstants.sleepActionValue : -JibbyConstants.sleepLevelMultiplier) * JibbyConstants.sleepLevelMax, JibbyConstants.sleepLevelMin, JibbyConstants.sleepLevelMax);

            // Exact equality holds because bound returns min itself once a level would drop below
            // it. Sleep and knowledge play no part, and death returns before the tick is counted.
            if (hungerLevel == JibbyConstants.hungerLevelMin && loveLevel == JibbyConstants.loveLevelMin && sickLevel == JibbyConstants.sickLevelMin) {
                stage = JibbyStage.kStageDead;
                state = JibbyState.kStateNone;
                return;
            }
        }

        stageTicks++;
        progress = (float) stageTicks / duration;
        // E.g. duration 3: ticks 1 and 2 return here with progress 1/3 and 2/3; tick 3 reaches 3
        // and moves on.
        if (stageTicks < duration)
            return;

        // Takes the next constant by ordinal; stages of duration 0 returned above, so this never
        // runs from them.
        stage = JibbyStage.values()[stage.ordinal() + 1];
        stageTicks = 0;
        progress = 0;
        hasCheckedInWithFriend = false;
        // Graduation is the only transition that calls back into fragment.
        if (stage == JibbyStage.kStageGraduated) {
            state = JibbyState.kStateNone;
            fragment.didGraduate();
        }
    }

    public int getDrawableForState() {
        // Any gender other than male gets the female art.
        boolean male = gender == JibbyConstants.JibbyGender.kGenderMale;
        boolean asleep = isAsleep();
        switch (stage) {
            case kStageEggSemiBroken:
                return R.drawable.jibby_anim_egg_semibroken;
            case kStageEggBroken:
                return R.drawable.jibby_anim_egg_broken;
            case kStageBaby:
                if (asleep)
                    return male ? R.drawable.jibby_anim_baby_sleep_male : R.drawable.jibby_anim_baby_sleep_female;
                return male ? R.drawable.jibby_anim_baby_awake_male : R.drawable.jibby_anim_baby_awake_female;
            case kStageToddler:
                if (asleep)
                    return male ? R.drawable.jibby_anim_toddler_sleep_male : R.drawable.jibby_anim_toddler_sleep_female;
                return male ? R.drawable.jibby_anim_toddler_awake_male : R.drawable.jibby_anim_toddler_awake_female;
            case kStageTeen:
                if (asleep)
                    return male ? R.drawable.jibby_anim_teen_sleep_male : R.drawable.jibby_anim_teen_sleep_female;
                return male ? R.drawable.jibby_anim_teen_awake_male : R.drawable.jibby_anim_teen_awake_female;
            case kStageAdult:
                if (asleep)
                    return male ? R.drawable.jibby_anim_adult_sleep_male : R.drawable.jibby_anim_adult_sleep_female;
                return male ? R.drawable.jibby_anim_adult_awake_male : R.drawable.jibby_anim_adult_awake_female;
            case kStageGraduated:
                return R.drawable.jibby_anim_graduated;
            case kStageDead:
                return R.drawable.jibby_anim_dead;
            // kStageEgg, kStageNone and any other unlisted stage land here.
            default:
                return R.drawable.jibby_anim_egg;
        }
    }

    /**
     * {animation, loop count}. The animation is 0 outside the four living stages or for an
     * unknown action.
     */
    public int[] getDrawableForAction(String action) {
        int animation = 0;
        // Only baby through adult, inclusive by ordinal, animate actions.
        if (stage.ordinal() >= JibbyStage.kStageBaby.ordinal() && stage.ordinal() <= JibbyStage.kStageAdult.ordinal()) {
            // action must not be null, or equals throws.
            if (action.equals("feed"))
                animation = R.drawable.jibby_anim_feed;
            else if (action.equals("love"))
                animation = R.drawable.jibby_anim_love;
            else if (action.equals("heal"))
                animation = R.drawable.jibby_anim_heal;
            else if (action.equals("learn"))
                animation = R.drawable.jibby_anim_learn;
        }
        // The loop count is 3 for every action, even when animation is 0.
        return new int[] {animation, 3};
    }

    private boolean isAsleep() {
        // Going to sleep counts as asleep, both for decay and for the sleep drawables.
        return state == JibbyState.kStateGoToSleep || state == JibbyState.kStateSleeping;
    }

    private static double bound(double level, double min, double max) {
        // E.g. bound(-0.5, 0, 100) is 0 and bound(120, 0, 100) is 100.
        return Math.max(min, Math.min(max, level));
    }
}
