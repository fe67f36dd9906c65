/*
 * Holds one weekday entry built by CalendarUtil.getDaysOfCurrentWeek: its zero-based index, the
 * name from the days array, and its date within the current week.
 */
package lorvivio.com.nsediarioalimentar.util;

import java.util.Date;

public class DiaSemana {

    private int diaSemana;
    private String diaString;
    private Date date;

    public int getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(int diaSemana) {
        this.diaSemana = diaSemana;
    }

    public String getDiaString() {
        return diaString;
    }

    public void setDiaString(String diaString) {
        this.diaString = diaString;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
