/*
 * Records where a car was parked: the car park, its level and a lot number string. All three are
 * set only by the full constructor, and the no-argument constructor leaves them null.
 */
package air.dus.airport.entity.parking;

public class ParkReminderInfo {

    private CarPark mCarPark;
    private CarParkLevel mCarParkLevel;
    private String mLotNumber;

    public ParkReminderInfo() {}

    public ParkReminderInfo(final CarPark carPark, final CarParkLevel carParkLevel, final String lotNumber) {
        mCarPark = carPark;
        mCarParkLevel = carParkLevel;
        mLotNumber = lotNumber;
    }

    public CarPark getCarPark() {
        return mCarPark;
    }

    public CarParkLevel getCarParkLevel() {
        return mCarParkLevel;
    }

    public String getLotNumber() {
        return mLotNumber;
    }

}
