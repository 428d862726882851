// Replacement for the Android support library's SpringForce: a damped harmonic spring.
package android.support.animation;

public final class SpringForce {
    private static final float STIFFNESS_MEDIUM = 1500f;
    private static final float DAMPING_RATIO_MEDIUM_BOUNCY = 0.5f;

    private double mNaturalFreq = Math.sqrt(STIFFNESS_MEDIUM);
    private double mDampingRatio = DAMPING_RATIO_MEDIUM_BOUNCY;
    private double mFinalPosition;
    double mLastValue;
    double mLastVelocity;

    /**
     * Package-private here, and there is no setFinalPosition. The support library's constructors
     * are public, and it can change the final position after construction.
     */
    SpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        mNaturalFreq = Math.sqrt(stiffness);
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        mDampingRatio = dampingRatio;
        return this;
    }

    float getFinalPosition() {
        return (float) mFinalPosition;
    }

    /** Advances the spring from (value, velocity) by deltaT milliseconds into mLastValue/mLastVelocity. */
    void update(double value, double velocity, long deltaT) {
        double t = deltaT / 1000d;
        double x = value - mFinalPosition;
        double w = mNaturalFreq;
        double z = mDampingRatio;
        double displacement;
        double currentVelocity;
        if (z > 1) {
            double root = w * Math.sqrt(z * z - 1);
            double gammaPlus = -z * w + root;
            double gammaMinus = -z * w - root;
            double coeffB = (gammaMinus * x - velocity) / (gammaMinus - gammaPlus);
            double coeffA = x - coeffB;
            displacement = coeffA * Math.exp(gammaMinus * t) + coeffB * Math.exp(gammaPlus * t);
            currentVelocity = coeffA * gammaMinus * Math.exp(gammaMinus * t) + coeffB * gammaPlus * Math.exp(gammaPlus * t);
        } else if (z == 1) {
            double coeffA = x;
            double coeffB = velocity + w * x;
            displacement = (coeffA + coeffB * t) * Math.exp(-w * t);
            currentVelocity = (coeffA + coeffB * t) * Math.exp(-w * t) * -w + coeffB * Math.exp(-w * t);
        } else {
            double dampedFreq = w * Math.sqrt(1 - z * z);
            double cosCoeff = x;
            double sinCoeff = (z * w * x + velocity) / dampedFreq;
            double decay = Math.exp(-z * w * t);
            displacement = decay * (cosCoeff * Math.cos(dampedFreq * t) + sinCoeff * Math.sin(dampedFreq * t));
            currentVelocity = displacement * -w * z
                    + decay * (-dampedFreq * cosCoeff * Math.sin(dampedFreq * t) + dampedFreq * sinCoeff * Math.cos(dampedFreq * t));
        }
        mLastValue = displacement + mFinalPosition;
        mLastVelocity = currentVelocity;
    }
}
