/*
 * Plane geometry on face landmark points, plus a table of group weights driven by age.
 * computeFaceRotatedPoint chains getAngle and the private rotatePoint to project one point onto
 * the line through two others. getRaceDistribution picks a band with getAgeGroup, then scales
 * fixed base weights by how far the age is from a reference age in that band.
 */
package com.evvemex.predictor.fantastic.face.secret.utils

import android.graphics.PointF
import android.util.Log

object FaceGeometry {

    /**
     * Returns the foot of the perpendicular from mousePoint to the line from leftPoint toward
     * rightPoint. Rotating by minus the angle makes that line horizontal, taking the left point's
     * y drops the point onto it, and rotating back restores the frame. Example: left (0,0), right
     * (10,10) and mouse (0,10) give angle 45, rotated mouse ≈ (7.07, 7.07), D = (7.07, 0) and E ≈
     * (5, 5).
     */
    fun computeFaceRotatedPoint(leftPoint: PointF, rightPoint: PointF, mousePoint: PointF): PointF {
        val degress = getAngle(leftPoint, rightPoint)
        Log.d("jdoe", "degress===$degress")
        // Rotate the left point around itself by -(degress)°.
        val rotatedLeft = rotatePoint(leftPoint, leftPoint, -degress)
        rotatePoint(leftPoint, rightPoint, -degress)

        // Rotate the mouse point around the left point by -(degress)°.
        val rotatedMouse = rotatePoint(leftPoint, mousePoint, -degress)

        // Form an intermediate point D which has the x-coordinate of the rotated mouse point and
        // the y-coordinate of the rotated left point.
        val pointD = PointF(rotatedMouse.x, rotatedLeft.y)

        // Rotate point D around the left point by degress°
        val pointE = rotatePoint(leftPoint, pointD, degress)

        return pointE

    }

    /**
     * Euclidean distance truncated toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives
     * 1.
     */
    fun getDistance(point1: PointF, point2: PointF): Int {
        val a = Math.abs(point1.x - point2.x)
        val b = Math.abs(point1.y - point2.y)
        val distance = Math.sqrt((a * a + b * b).toDouble())
        return distance.toInt()
    }

    /**
     * atan2 angle from point1 to point2 in degrees, from -180 to 180, truncated toward zero so
     * that 44.9 becomes 44.
     */
    fun getAngle(point1: PointF, point2: PointF): Int {
        val degrees =
            Math.atan2((point2.y - point1.y).toDouble(), (point2.x - point1.x).toDouble()) * (180.0 / Math.PI)
        return degrees.toInt()
    }

    //roate 点
    private fun rotatePoint(origin: PointF, inPoint: PointF, degress: Int): PointF {
        //角度换算成弧度
        val radians = toRadians(degress)
        val xnew =
            Math.cos(radians.toDouble()) * (inPoint.x - origin.x) - Math.sin(radians.toDouble()) * (inPoint.y - origin.y) + origin.x.toDouble()
        val ynew =
            Math.sin(radians.toDouble()) * (inPoint.x - origin.x) + Math.cos(radians.toDouble()) * (inPoint.y - origin.y) + origin.y.toDouble()
        return PointF(xnew.toFloat(), ynew.toFloat())
    }

    private fun toRadians(degree: Int): Float {
        return (1.0 * degree * Math.PI / 180).toFloat()
    }

    /**
     * Ranges are checked in order, so shared endpoints fall in the earlier band: age 6 returns 3
     * and age 12 returns 4. Anything above 12, and NaN, returns 2.
     */
    fun getAgeGroup(age: Float): Int {
        if (age < 2) {
            return 1

        } else if (age in 2.0..6.0) {
            return 3

        } else if (age in 6.0..12.0) {
            return 4

        } else {
            return 2

        }
    }

    /**
     * Each weight is base * (1 ± ratio) and is then truncated to Int, with some capped at 95.
     * ratio is the distance from the band's reference age divided by a per-band divisor. Example:
     * age 1 gives ratio 0.5, so Asia 30, Other 5, Caucasian 120 capped to 95, Black 5, Latino 15
     * and the last weight 20. Negative ages push ratio above 1 and give negative weights.
     */
    fun getRaceDistribution(age: Float): Map<String, Int> {
        var map = mutableMapOf<String, Int>()
        val ageGroup = getAgeGroup(age)
        var asia = 0f
        var other = 0f
        var caucasian = 0f
        var black = 0f
        var latino = 0f
        var eastern = 0f

        when (ageGroup) {
            1 -> {

                var standAge = 2.0
                val ratio = Math.abs(age - standAge) / 2
                asia = (60 * (1 - ratio)).toFloat()
                other = (10 * (1 - ratio)).toFloat()

                caucasian = (80 * (1 + ratio)).toFloat()
                black = (10 * (1 - ratio)).toFloat()

                latino = (30 * (1 - ratio)).toFloat()
                eastern = (40 * (1 - ratio)).toFloat()
                if (caucasian > 95) {
                    caucasian = 95f
                }
            }

            2 -> {
                // Because age 12 goes to band 4, this branch covers ages above 12 up to 16. Older
                // ages and NaN get all six weights at zero.
                if (age.toDouble() in 12.0..16.0) {
                    var standAge = 12.0
                    val ratio = Math.abs(age - standAge) / 10
                    asia = (30 * (1 - ratio)).toFloat()
                    other = 10 * (1 - ratio).toFloat()

                    caucasian = (10 * (1 - ratio)).toFloat()
                    black = 80 * (1 + ratio).toFloat()

                    latino = 60 * (1 + ratio).toFloat()
                    eastern = (50 * (1 + ratio)).toFloat()
                    if (black > 95) {
                        black = 95f
                    }

                } else {
                    asia = 0f
                    other = 0f

                    caucasian = 0f
                    black = 0f

                    latino = 0f
                    eastern = 0f
                }
            }

            3 -> {
                if (age.toDouble() in 2.0..4.0) {
                    var standAge = 4.0
                    val ratio = Math.abs(age - standAge) / 4
                    asia = (80 * (1 - ratio)).toFloat()
                    other = (10 * (1 - ratio)).toFloat()

                    caucasian = (30 * (1 + ratio)).toFloat()
                    black = (20 * (1 - ratio)).toFloat()

                    latino = (40 * (1 - ratio)).toFloat()
                    eastern = (50 * (1 - ratio)).toFloat()

                    if (asia > 95) {
                        asia = 95f
                    }
                } else {
                    // Ages above 4 up to 6 land here. At 6 the ratio is 0.5, so Asia reaches 120
                    // before the cap.
                    var standAge = 4.0
                    val ratio = Math.abs(age - standAge) / 4
                    asia = (80 * (1 + ratio)).toFloat()
                    other = (10 * (1 - ratio)).toFloat()

                    caucasian = (30 * (1 - ratio)).toFloat()
                    black = (20 * (1 + ratio)).toFloat()

                    latino = (40 * (1 + ratio)).toFloat()
                    if (asia > 95) {
                        asia = 95f
                    }
                    eastern = (50 * (1 + ratio)).toFloat()
                }
            }
            4 -> {

                if (age.toDouble() in 6.0..9.0) {
                    var standAge = 9.0
                    val ratio = Math.abs(age - standAge) / 6
                    asia = (40 * (1 + ratio)).toFloat()
                    other = (10 * (1 - ratio)).toFloat()

                    caucasian = (20 * (1 + ratio)).toFloat()
                    black = (30 * (1 - ratio)).toFloat()

                    latino = (60 * (1 - ratio)).toFloat()

                    eastern = (70 * (1 - ratio)).toFloat()
                } else {
                    // Ages above 9 up to 12 land here. At 12 the ratio is 0.5, and the last weight
                    // reaches 105 before the cap.
                    var standAge = 9.0
                    val ratio = Math.abs(age - standAge) / 6
                    asia = (40 * (1 - ratio)).toFloat()
                    other = (10 * (1 - ratio)).toFloat()

                    caucasian = (20 * (1 - ratio)).toFloat()
                    black = (30 * (1 + ratio)).toFloat()

                    latino = (60 * (1 + ratio)).toFloat()

                    eastern = (70 * (1 + ratio)).toFloat()
                    if (eastern > 95) {
                        eastern = 95f

                    }
                }
            }

        }
        // All six keys are always written, even when every weight is zero.
        map["Asia"] = asia.toInt()
        map["Other"] = other.toInt()
        map["Caucasian"] = caucasian.toInt()
        map["Black"] = black.toInt()

        map["Latino"] = latino.toInt()
        map["Eadtern"] = eastern.toInt()
        return map
    }

}
