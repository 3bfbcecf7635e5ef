/*
 * Plain settings record for a lottery game: a type string, rate and turns, a URL, and ten numbered
 * prize and luck int pairs.
 */
package th.co.dorteno.jiffy.Objects;

public class LotterySettings
{
    public String game_type;
    public int game_rate;
    public int game_turns;

    /**
     * The ten prize and luck pairs are separate named fields, not an array, so code that reads
     * them must name each pair by its number.
     */
    public int game_wheel_prize_1;
    public int game_wheel_luck_1;
    public int game_wheel_prize_2;
    public int game_wheel_luck_2;
    public int game_wheel_prize_3;
    public int game_wheel_luck_3;
    public int game_wheel_prize_4;
    public int game_wheel_luck_4;
    public int game_wheel_prize_5;
    public int game_wheel_luck_5;
    public int game_wheel_prize_6;
    public int game_wheel_luck_6;
    public int game_wheel_prize_7;
    public int game_wheel_luck_7;
    public int game_wheel_prize_8;
    public int game_wheel_luck_8;
    public int game_wheel_prize_9;
    public int game_wheel_luck_9;
    public int game_wheel_prize_10;
    public int game_wheel_luck_10;

    public String game_url;
}
