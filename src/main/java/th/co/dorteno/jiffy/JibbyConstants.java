/*
 * Groups the fixed values for a Jibby: enums for gender, sleep state and life stage, a duration
 * for each stage, and for each of five levels (hunger, sick, learn, love, sleep) a minimum,
 * maximum, multiplier and action value.
 */
package th.co.dorteno.jiffy;

/**
 * Constants used in the application
 *
 */
public class JibbyConstants {

    public enum JibbyGender {
        kGenderMale, kGenderFemale
    }

    public enum JibbyState {
        kStateNone, kStateAwake , kStateGoToSleep, kStateSleeping,
    }

    public enum JibbyStage {
        kStageNone, kStageEgg, kStageEggSemiBroken, kStageEggBroken,
                kStageBaby, kStageToddler, kStageTeen, kStageAdult,
                kStageGraduated, kStageDead,
    }

    /**
     * There is one duration per JibbyStage constant, in enum order. kStageNone, kStageGraduated
     * and kStageDead are 0, and the three egg stages add up to 90. Teen and Adult are each four
     * times Baby or Toddler (172800 versus 43200).
     */
    public static final int kStageNoneDuration = 0;
    public static final int kStageEggDuration = 30;
    public static final int kStageEggSemiBrokenDuration = 30;
    public static final int kStageEggBrokenDuration = 30;
    public static final int kStageBabyDuration = 43200;
    public static final int kStageToddlerDuration = 43200;
    public static final int kStageTeenDuration = 172800;
    public static final int kStageAdultDuration = 172800;
    public static final int kStageGraduatedDuration = 0;
    public static final int kStageDeadDuration = 0;

    /**
     * Every level has a maximum of 100.0. The minimums are 20.0 for hunger and love, 40.0 for
     * sick, and 0.0 for learn and sleep.
     */
    public static final double hungerLevelMin = 20.0;
    public static final double hungerLevelMax = 100.0;
    public static final double hungerLevelMultiplier = 0.0002;
    public static final double hungerActionValue = 10.0;

    public static final double sickLevelMin = 40.0;
    public static final double sickLevelMax = 100.0;
    public static final double sickLevelMultiplier = 0.00025;
    public static final double sickActionValue = 10.0;

    public static final double learnLevelMin = 0.0;
    public static final double learnLevelMax = 100.0;
    public static final double learnLevelMultiplier = 0.0004;
    public static final double learnActionValue = 5.0;

    public static final double loveLevelMin = 20.0;
    public static final double loveLevelMax = 100.0;
    public static final double loveLevelMultiplier = 0.0001;
    public static final double loveActionValue = 5.0;

    public static final double sleepLevelMin = 0.0;
    public static final double sleepLevelMax = 100.0;
    public static final double sleepLevelMultiplier = 0.0002;
    public static final double sleepActionValue = 0.002;

    public static final int sleepingDelayFactor = 5;
}
