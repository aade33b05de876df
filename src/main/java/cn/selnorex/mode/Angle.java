/*
 * Collects integer readings in a public list and keeps their mean in avgAngle, which countAvg
 * recomputes after readings are added.
 */
package cn.selnorex.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of similar hand readings and their average.
 */
public class Angle {

    public List<Integer> angleList = new ArrayList<>();

    public float avgAngle;

    public Angle(int angle) {
        angleList.add(angle);
        avgAngle = angle;
    }

    public void countAvg() {
        float sum = 0;
        for (int angle : angleList) {
            sum += angle;
        }
        // Float division: readings 10 and 15 give 12.5, and an empty list gives NaN instead of an
        // exception.
        avgAngle = sum / angleList.size();
    }
}
