/*
 * Date helpers for a week list and for display strings. getDaysOfCurrentWeek builds one DiaSemana
 * per day of the current Sunday-to-Saturday week. getDescricaoCurrentDay labels a date against
 * that list as "Hoje", a weekday name or a dd/MM/yyyy string. Day comparisons go through
 * removeTime, which cuts a date to local midnight, because the week entries keep the current time
 * of day. getData and getHoraMin format a Calendar for display.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lorvivio.com.nsediarioalimentar.R;

public class CalendarUtil {

    /**
     * Zero-based positions in the days string array, starting with Sunday; Calendar.SUNDAY to
     * SATURDAY run 1 to 7, so getDaysOfCurrentWeek translates between the two in its switch.
     */
    public final static int DOMINGO = 0;
    public final static int SEGUNDA = 1;
    public final static int TERCA = 2;
    public final static int QUARTA = 3;
    public final static int QUINTA = 4;
    public final static int SEXTA = 5;
    public final static int SABADO = 6;

    /**
     * Null on either side gives false instead of throwing; otherwise two calendars match when they
     * fall on the same day, whatever their hours.
     */
    public static boolean somenteDataComparacao(Calendar c1, Calendar c2) {

        return (c1 == null || c2 == null) ? false : removeTime(c1.getTime()).equals(removeTime(c2.getTime()));
    }

    /**
     * Works on a fresh default-zone Calendar, so the argument is left unchanged and the result is
     * local midnight of the same day.
     */
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Compares full instants with the time included, so equal instants give false.
     */
    public static boolean c1Maiorc2(Calendar c1, Calendar c2) {

        return (c1.after(c2));
    }

    public static String getDescricaoCurrentDay(List<DiaSemana> listDiaSemana, Calendar cDate){
        String descricao;
        Iterator<DiaSemana> iterator = listDiaSemana.iterator();
        Date dateNoTime = removeTime(cDate.getTime());
        while (iterator.hasNext()){
            DiaSemana objDiaSemana = iterator.next();
            // Each entry is compared at day precision, and the first matching entry decides the
            // label.
            int result = removeTime(objDiaSemana.getDate()).compareTo(dateNoTime);
            if(result == 0){
                // "Hoje" is returned only when the matched day is also today; other days of the
                // week get their name from the string array.
                if(removeTime(new Date()).compareTo(dateNoTime) == 0){
                    descricao = "Hoje";
                } else {
                    descricao = objDiaSemana.getDiaString();
                }
                return descricao;
            }
        }

        //se não cair em nenhum dia da semana, retorna a data completa
        //casos de visualizações de datas anteriores ou posteriores a semana atual
        int dayI = cDate.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1 below; for example day 5 with MONTH 2 gives
        // "05/03/" followed by the year.
        int monthI = cDate.get(Calendar.MONTH);
        int yearI = cDate.get(Calendar.YEAR);
        monthI+= 1;

        String day;
        String month;
        String year;

        if(dayI > 9) {
            day = String.valueOf(dayI);
        } else {
            day = "0" + dayI;
        }

        if(monthI > 9) {
            month = String.valueOf(monthI);
        } else {
            month = "0" + monthI;
        }

        if(yearI > 9) {
            year = String.valueOf(yearI);
        } else {
            year = "0" + yearI;
        }

        descricao = day + "/" + month + "/" + year;

        return descricao;
    }

    /**
     * The days array must be in Sunday-first order so that index i lines up with DOMINGO to
     * SABADO.
     */
    public static List<DiaSemana> getDaysOfCurrentWeek(Activity activity) {

        List<DiaSemana> lstDiaSemana = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // With Sunday as the first day, each DAY_OF_WEEK set below moves the same calendar within
        // the Sunday-to-Saturday week that contains today.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        String[] days = activity.getResources().getStringArray(R.array.array_values_days_week);

        for (int i = 0; i < days.length; i++) {
            DiaSemana objDiaSemana = new DiaSemana();
            objDiaSemana.setDiaSemana(i);
            objDiaSemana.setDiaString(days[i]);
            // Every date keeps the current time of day, which is why comparisons against these
            // entries truncate through removeTime.
            Date date = new Date();

            switch (i) {
                case DOMINGO:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    date = calendar.getTime();
                    break;

                case SEGUNDA:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    date = calendar.getTime();
                    break;

                case TERCA:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                    date = calendar.getTime();
                    break;

                case QUARTA:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                    date = calendar.getTime();
                    break;

                case QUINTA:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                    date = calendar.getTime();
                    break;

                case SEXTA:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                    date = calendar.getTime();
                    break;

                case SABADO:
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    date = calendar.getTime();
                    break;
            }

            objDiaSemana.setDate(date);
            lstDiaSemana.add(objDiaSemana);
        }

        return lstDiaSemana;
    }

    /**
     * Builds dd/MM/yyyy with the month shifted up from zero-based; day and month are padded to two
     * digits, the year is not.
     */
    public static String getData(Calendar calendar) {

        int mes = calendar.get(Calendar.MONTH);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int ano = calendar.get(Calendar.YEAR);
        mes = mes + 1;
        String diaCustom = dia < 10 ? "0" + dia : String.valueOf(dia);
        String mesCustom = mes < 10 ? "0" + mes : String.valueOf(mes);

        return diaCustom + "/" + mesCustom + "/" + ano;
    }

    /**
     * 24-hour HH:mm with both parts padded; for example hour 9 and minute 5 give "09:05".
     */
    public static String getHoraMin(Calendar calendar) {

        int hora = calendar.get(Calendar.HOUR_OF_DAY);
        int minuto = calendar.get(Calendar.MINUTE);
        String horaCustom = hora < 10 ? "0" + hora : String.valueOf(hora);
        String minutoCustom = minuto < 10 ? "0" + minuto : String.valueOf(minuto);
        return horaCustom + ":" + minutoCustom;
    }

}
