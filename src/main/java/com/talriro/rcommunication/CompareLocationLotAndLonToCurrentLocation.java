package com.talriro.rcommunication;

public class CompareLocationLotAndLonToCurrentLocation {

    private static double ToRad(double num)
    {
        return num * Math.PI / 180;
    }

    private static double ToDeg (double num)
    {
        return num * 180 / Math.PI;
    }
    /**
     * Great-circle distance from the spherical law of cosines, in kilometres. For (0,0) to (0,90)
     * the cosine is 0, acos gives pi/2, and the result is about 10007 km.
     */
    public static double GetDistance(
            double lat1,
            double lon1,
            double lat2,
            double lon2)
    {
        final double R = 6371; // Radius of the earth kilometer


        double a =(Math.sin(ToRad(lat1)) * Math.sin(ToRad(lat2)))+ (Math.cos(ToRad(lat1)) *Math.cos(ToRad(lat2)) * Math.cos(ToRad(lon1)- ToRad(lon2)));
        // Rounding can push the cosine slightly outside [-1, 1] for very close points
        a = Math.max(-1, Math.min(1, a));
        a=Math.acos(a);
        double d=a*R;

        return d;
    }
}
