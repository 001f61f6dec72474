/*
 * Read-only record of one tracked position. Every field is a String with only a getter, and there
 * is no setter or constructor, so values can only arrive through reflective filling such as
 * Gson's. Any field the source leaves out stays null.
 */
package br.com.norvolin.modulorastreamentosuntech.objetodominio;

/** One vehicle position as the Suntech API sends it (the vehicle list and the history). */
public class DadosVeiculoSuntech {

    private String plate;
    private String date;
    private String systemDate;
    /**
     * Speed, coordinates, odometer, horimeter and battery all stay text. Turning them into numbers
     * is left to the reader, who must also handle null.
     */
    private String speed;
    private String latitude;
    private String longitude;
    private String address;
    private String odometer;
    private String horimeter;
    private String batteryPercentual;

    public String getPlate() {
        return plate;
    }

    public String getDate() {
        return date;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getHorimeter() {
        return horimeter;
    }

    public String getBatteryPercentual() {
        return batteryPercentual;
    }
}
