/*
 * Unit and geometry helpers for a total station, with angles carried as tenths of an arc-second
 * (12960000 per circle, 36000 per degree). Raw circle readings are adjusted for face, direction
 * and vertical-angle mode, then feed distanceCalculate and the coordinate methods. anglePrintf and
 * distanceDisplay turn values into display text through degreeToOther and meterToOther, while
 * getDecimalDegreeFromStrDegree parses text back through otherToDegree. Temperature, pressure and
 * length conversions come in matched pairs that return 0 for unknown unit codes. The create*
 * methods build instrument command frames, as Data_Pack bytes or as space-separated hex text with
 * little-endian fields and a two-byte checksum. The class has no fields, and setAzimuth is the
 * only method that reads and writes SurveyPointInfoManager state.
 */
package com.peldeno.totalstationLibrary;

import com.peldeno.bean.Data_Pack;
import com.peldeno.survey.CommandConstantUtil;
import com.peldeno.survey.ConstantManager;
import com.peldeno.survey.StringToAscii;
import com.peldeno.survey.SurveyPointInfoManager;

import java.util.Locale;

//计算工具
public class BaseCalculateManager {

    /**
     * 角度（0.1秒）转其他角度单位
     * @param alpha 角度值
     * @param degreeType 角度类型
     * @return 转换后的值
     */
    public double degreeToOther(double alpha, int degreeType) {
        // Input is in tenths of an arc-second, so a full circle is 12960000. Type 1 divides by
        // 100000 and scales so that a full circle gives 400. Type 2 divides by 1000 and scales so
        // that a full circle gives 6400. Types 0 and 3 pass the value through unchanged. Any other
        // type yields 0, which anglePrintf then prints as an empty string.
        switch (degreeType) {
            case 0:
                return alpha;
            case 1: // 哥恩
                return (alpha / 100000) * 3.086419753086419753;
            case 2: // 密位
                return (alpha / 1000) * 0.4938271604938271605;
            case 3:
                return alpha;
            default:
                return 0;
        }
    }

    /**
     * Converts back into tenths of an arc-second, and the int cast truncates toward zero, so
     * anything below 0.1 second is lost. The type codes differ from degreeToOther: here 1 reads
     * decimal degrees (×36000), 3 undoes the 400-per-circle factor and 2 undoes the
     * 6400-per-circle factor, and 0 or any other code gives 0. Example: type 3 with 100 gives 100
     * / 3.0864… ≈ 32.4, then ×100000 ≈ 3240000, about 90 degrees.
     */
    public double otherToDegree(double alpha, int degreeType) {

        int Degr_Value = 0;
        if (degreeType == 1) {
            //转换成 度
            Degr_Value = (int) (alpha * 36000);
        } else if (degreeType == 3) {
            alpha = alpha / 3.086419753086419753;
            Degr_Value = (int) (alpha * 100000);
        } else if (degreeType == 2) {
            alpha = alpha / 0.4938271604938271605;
            Degr_Value = (int) (alpha * 1000);
        } else {
            Degr_Value = 0;
        }

        return Degr_Value;
    }

    /**
     * <p>
     * 将相对视准轴水平度盘读数换算为L99视准轴水平度盘读数
     * </p>
     *
     * @param nNowFace    仪器当前盘位。盘左（1）、 盘右（-1）
     * @param nStorgeFace 测量盘位（1：正盘，-1：倒盘）
     * @param dHoriAng    相对视准轴的水平度盘读数
     * @return 相对L99的水平度盘读数
     */
    public double horizontalAngleConversionL(int nNowFace, int nStorgeFace, double dHoriAng) {
        // 6480000 is half a circle. When the stored face differs from the current face, the
        // reading moves by half a circle in whichever direction keeps it within one circle:
        // 1000000 becomes 7480000, and 7000000 becomes 520000. A result of exactly one full circle
        // is folded to 0.
        double dHoriAngle = dHoriAng;
        // 仪器当前盘位。
        if (nNowFace != nStorgeFace) {
            if (dHoriAng >= 6480000) {
                dHoriAngle = dHoriAng - 6480000;
            } else {
                dHoriAngle = dHoriAng + 6480000;
            }
        }
        if (dHoriAngle == 12960000) {
            return 0;
        }
        return dHoriAngle;
    }

    /**
     * <p>
     * 按水平方向选项换算水平度盘读数
     * </p>
     *
     * @param iIsHaChange 当前水平方向选项(T:水平度盘向左，F:向右)
     * @param iHorizontal 相对视准轴的水平度盘读数
     * @return 相对水平零方向的水平度盘读数
     */
    public int horizontalAngleTransform(int iHorizontal, char iIsHaChange) {
        // Only the numeric value 1, not the character '1', mirrors the reading to 12960000 minus
        // it; for example, 3240000 becomes 9720000. A reading of 0 mirrors to 12960000, which the
        // next check folds back to 0.
        int iHorizontalValue = iHorizontal;
        if (iIsHaChange == 1) {
            iHorizontalValue = 12960000 - iHorizontal;
        }
        if (iHorizontalValue == 12960000) {
            return 0;
        }
        return iHorizontalValue;
    }

    /**
     * <p> 将竖直角读数90度选项发生改变时，计算竖直度盘读数的方法 </p>
     *
     * @param dvalue 度盘读数
     * @param mode   修改后的竖直角读数模式0：天顶角，2：水平角度为基准。
     * @return 竖直角值
     */
    public double verticalAngleModeChange(double dvalue, int mode) {
        // Mode 0 leaves the reading as is. Mode 1 gives 90 degrees minus the reading for readings
        // up to 90 degrees, and 450 degrees (16200000) minus it above that, keeping the result
        // positive: 3600000 (100 degrees) becomes 12600000 (350 degrees). Mode 2 folds the reading
        // into a signed angle within ±90 degrees, so 100 degrees gives 80 and 300 degrees gives
        // -60. In mode 2, a reading below 0 or above 12960000 matches no range and stays 0, as
        // does any unknown mode.
        double realZenithDegree = 0;
        switch (mode) {
            case 0:
                // OFF
                realZenithDegree = dvalue;
                break;
            case 1:
                // ON
                if (dvalue >= 0 && dvalue <= 3240000) {
                    realZenithDegree = 3240000 - dvalue;
                } else {
                    realZenithDegree = 16200000 - dvalue;
                }
                break;
            case 2:
                // 水平角ON
                if (dvalue >= 0 && dvalue <= 3240000) {
                    realZenithDegree = dvalue;
                }
                if (dvalue > 3240000 && dvalue <= 9720000) {
                    realZenithDegree = 6480000 - dvalue;
                }
                if (dvalue > 9720000 && dvalue <= 12960000) {
                    realZenithDegree = dvalue - 12960000;
                }
                break;
            default:
                break;
        }
        return realZenithDegree;
    }

    /**
     * <p> 按测角模式换算竖直度盘读数 </p>
     *
     * @param dvalue 度盘读数
     * @param mode   测角模式: 0-天顶距; 1-竖直角; 2-水平角
     * @return 竖直角值
     */
    public double verticalAngleTransform(double dvalue, int mode) {
        // Uses the same arithmetic as verticalAngleModeChange for modes 0 to 2, so both methods
        // give equal results there. Mode 3 additionally passes the reading through here, while
        // verticalAngleModeChange returns 0 for it.
        double realZenithDegree = 0;
        switch (mode) {
            case 0:
                realZenithDegree = dvalue;
                break;
            case 3:
                realZenithDegree = dvalue;
                // 天顶距 ON
                break;
            case 1:
                if (dvalue >= 0 && dvalue <= 3240000) {
                    realZenithDegree = 3240000 - dvalue;
                } else {
                    realZenithDegree = 16200000 - dvalue;
                }
                break;
            case 2:
                // 水平角ON
                if (dvalue >= 0 && dvalue <= 3240000) {
                    realZenithDegree = dvalue;
                }
                if (dvalue > 3240000 && dvalue <= 9720000) {
                    realZenithDegree = 6480000 - dvalue;
                }
                if (dvalue > 9720000 && dvalue <= 12960000) {
                    realZenithDegree = dvalue - 12960000;
                }
                break;
            default:
                break;
        }
        return realZenithDegree;
    }

    /**
     * <p> 角度转弧度 </p>
     *
     * @param vertical 度盘读数
     * @return 角度值(弧度)
     */
    public double verticalAngleDegreeToRadian(double vertical) {
        // Folds a vertical reading into a signed angle as mode 2 of verticalAngleTransform does,
        // then scales it by ConstantManager.dPI / 6480000 for the Math.sin and Math.cos calls in
        // distanceCalculate. Readings at or below 90 degrees, negatives included, pass through
        // unfolded, and so does exactly 12960000, because the upper range here is exclusive.
        // Example: 3600000 (100 degrees) folds to 2880000 (80 degrees) before scaling.
        double realZenithDegree = vertical;
        if (vertical > 3240000 && vertical <= 9720000) {
            realZenithDegree = 6480000 - vertical;
        } else if (vertical > 9720000 && vertical < 12960000) {
            realZenithDegree = vertical - 12960000;
        }
        return (realZenithDegree / 6480000) * ConstantManager.dPI;
    }

    /**
     * <p> 距离显示方式 </p>
     *
     * @param distance 距离数据(m)
     * @param unit     单位
     * @param resolution    精度类型
     * @return 显示字符串
     */
    public String distanceDisplay(double distance, int unit, int resolution) {
        // Magnitudes of 100000001 or more return an empty string before any unit conversion.
        if (Math.abs(distance) >= 100000001) return "";
        String result = "";
        // meterToOther yields metres for unit 1 and decimal feet for units 2 and 3. Any other unit
        // gives 0, matches neither branch below, and returns "".
        double dDistance = meterToOther(distance, unit);
        if (unit == 1 || unit == 2) {
            // Resolution 1 rounds to 3 decimals and resolution 2 to 4 decimals; any other
            // resolution returns "". The text comes from double-to-string concatenation, so
            // trailing zeros are dropped: 1.5 at resolution 2 prints "1.5", not "1.5000".
            double base = 10000;
            switch (resolution) {
                case 1:
                    base = 1000;
                    break;
                case 2:
                    base = 10000;
                    break;
                default:
                    return result;
            }
            result = Math.round(dDistance * base) / base + "";
        } else if (3 == unit) {
            // Unit 3 splits the absolute decimal feet into whole feet, inches and eighths of an
            // inch. A leftover above half an eighth rounds up, carrying into inches and then feet.
            // Example, 1.999 ft: 11.988 in gives 11 in, and 7.904 eighths gives 7 with a tail of
            // 0.904. The eighths become 8, carry to 12 in, then carry to 2 ft, printing "2.00.0".
            // By the same steps, 3.5 ft prints "3.06.0".
            int nFoot = (int) Math.abs(dDistance);
            int nInch = (int) ((Math.abs(dDistance) - nFoot) * 12);
            int nEigth = (int) (((Math.abs(dDistance) - nFoot) * 12 - nInch) * 8);
            double fTail = ((Math.abs(dDistance) - nFoot) * 12 - nInch) * 8 - nEigth;
            if (fTail > 0.5) { // 四舍五入
                nEigth += 1;
            }
            if (nEigth > 7) { // 进位
                nEigth = 0;
                nInch += 1;
                if (nInch > 11) {
                    nInch = 0;
                    if (nFoot >= 0) {
                        nFoot++;
                    } else {
                        nFoot--;
                    }
                }
            }

            // The sign comes from dDistance, because every part above was built from its absolute
            // value.
            if (dDistance < 0) {
                result = String.format("-%d.%02d.%1d", nFoot, nInch, nEigth);
            } else {
                result = String.format("%d.%02d.%1d", nFoot, nInch, nEigth);
            }

        }
        return result;
    }


    /**
     * <p> 侧控电机传入指令角度转字节 <p/>
     *
     * @param commandcode 命令码
     * @param motorCanshu 电机参数
     * @return 字节
     */
    public byte[] createCommandControlMortor(int commandcode, Data_Pack.MOTOR_CANSHU motorCanshu) {
        // Frames the motor parameters as a Data_Pack with head 0xAA55, end 0x55AA, address 0x48
        // and a declared length of 32. getDataBytes does the serialisation, so the byte layout is
        // defined there.
        Data_Pack data_pack = new Data_Pack();
        data_pack.Head = 0xAA55;
        data_pack.End = 0x55AA;
        data_pack.c_data.data = motorCanshu.getbytes();
        data_pack.c_data.command = commandcode;
        data_pack.c_data.addr = 0x48;
        data_pack.c_data.len = 32;
        return data_pack.getDataBytes();
    }

    /**
     * <p> 侧控电机传入角度转字节 <p/>
     *
     * @param commandcode 命令码
     * @param mortor_num  要控制的电机
     * @return 指令
     */
    public byte[] createCommandControlMortor(int commandcode, String mortor_num) {
        // Builds the same frame as the MOTOR_CANSHU overload, except that the 32-byte payload is
        // always zero, so only commandcode changes the output.
        Data_Pack data_pack = new Data_Pack();
        data_pack.Head = 0xAA55;
        data_pack.End = 0x55AA;
        byte[] bmm = new byte[32];
        for (int i = 0; i < 32; i++) {
            bmm[i] = 0;
        }
        data_pack.c_data.data = bmm;
        data_pack.c_data.command = commandcode;
        data_pack.c_data.addr = 0x48;
        data_pack.c_data.len = 32;
        return data_pack.getDataBytes();
    }

    // 返回 {高差, 平距}
    public double[] distanceCalculate(double vertical, double distance, float temp) {
        // Returns index 0 as the height difference and index 1 as the horizontal distance, both in
        // the units of distance.
        double horizontalDistance = 0, verticalDistance = 0;
        double[] DisArr = {horizontalDistance, verticalDistance};

        // The reading is folded to a signed elevation before the trigonometry, so a reading of 100
        // degrees acts as 80 degrees. For distance 10 and temp below 0.001, that gives a height of
        // about 9.848 and a horizontal distance of about 1.736.
        vertical = verticalAngleDegreeToRadian(vertical);

        // A temp below 0.001, including zero or a negative value, uses the plain slope projection.
        // Otherwise each term gains a correction proportional to distance over twice 6372000,
        // scaled by (temp - 2) for the horizontal part and (1 - temp) for the height part.
        if (temp < 0.001) {
            horizontalDistance = distance * Math.cos(vertical);
            verticalDistance = distance * Math.sin(vertical);
        } else {
            horizontalDistance = distance * (Math.cos(vertical)
                    + Math.sin(vertical) * distance * Math.cos(vertical) * (temp - 2)
                    / (6372000 * 2));
            verticalDistance = distance * (Math.sin(vertical)
                    + Math.cos(vertical) * distance * Math.cos(vertical) * (1 - temp)
                    / (6372000 * 2));
        }
        // The initializer only supplies two zeros; these two stores fix the order, with the height
        // difference first.
        DisArr[1] = horizontalDistance;
        DisArr[0] = verticalDistance;
        return DisArr;
    }

    public double[] coordinateCalculate(double horizontal, double distance, double instrumentHeight, double trueHeight, int mode, double vertical, double reflectorHeight, double pointX, double pointY, double pointZ) {
        // The horizontal reading becomes an angle through ConstantManager.dPI / 6480000. X
        // advances by the cosine and Y by the sine of that angle, times distance multiplied by
        // trueHeight. With trueHeight 1, a reading of 3240000 and distance 10 move Y by 10 and X
        // by about 0. Z adds instrumentHeight and vertical to pointZ and subtracts
        // reflectorHeight, so vertical is added as a length here, not as an angle.
        double heightA = horizontal / 6480000 * ConstantManager.dPI;
        double[] XYZArr = {0, 0, 0};
        double setfoot = distance * trueHeight;
        XYZArr[0] = pointX + Math.cos(heightA) * setfoot;
        XYZArr[1] = pointY + setfoot * Math.sin(heightA);
        XYZArr[2] = pointZ + instrumentHeight + vertical - reflectorHeight;
        return XYZArr;
    }

    // 笛卡尔坐标：第一个分量取正弦方向，第二个分量取余弦方向
    public double[] coordinateCalculate_笛卡尔(int horizontal, double distance, double instrumentHeight, double trueHeight, int mode, double vertical, double reflectorHeight, double pointX, double pointY, double pointZ) {
        // The 6480000.0 matters: horizontal is an int, and integer division by 6480000 would
        // truncate the ratio to whole half circles. trueHeight scales the distance only when mode
        // is 1; otherwise the raw distance is used.
        double heightA = horizontal / 6480000.0 * ConstantManager.dPI;
        double[] XYZArr = {0, 0, 0};
        double setfoot = (mode == 1 ? trueHeight : 1.0) * distance;
        // X takes the sine and Y the cosine, the reverse of coordinateCalculate. A reading of
        // 3240000 with distance 10 moves X by 10 and Y by about 0. Z is built the same way as
        // there.
        double y = pointY + Math.cos(heightA) * setfoot;
        XYZArr[0] = pointX + setfoot * Math.sin(heightA);
        XYZArr[1] = y;
        XYZArr[2] = pointZ + instrumentHeight + vertical - reflectorHeight;
        return XYZArr;
    }


    /**
     * 角度转字符串
     **/
    public String anglePrintf(double dangle, int EnumAngle, int resolution) {
        String resutlt = "";
        String tempResult = "";
        // Input is in tenths of an arc-second, and magnitudes past one full circle print as "".
        // degreeToOther then rescales units 1 and 2 and leaves units 0 and 3 as tenths of a
        // second.
        if (Math.abs(dangle) >= 12960001) {
            return "";
        }
        dangle = degreeToOther(dangle, EnumAngle);
        switch (EnumAngle) {
            case 0://十进制度
                switch (resolution) {
                    case 0:
                        // Dividing by 36000 gives decimal degrees. Resolution 0 prints four
                        // decimals, then truncates the last digit to 0 or 5: 12.3457 becomes
                        // "12.3455" and 12.3452 becomes "12.3450".
                        String s = String.format("%.04f", dangle / 36000);
                        int dtar = Integer.valueOf(s.substring(s.length() - 1, s.length()));
                        String dang= s.substring(0, s.length() - 1);
                        if (dtar >= 5) {
                            resutlt = dang + "5";
                        } else {
                            resutlt = dang + "0";
                        }
                        break;
                    case 1:
                        resutlt = String.format("%.04f", dangle / 36000);
                        break;
                    case 2:
                        resutlt = String.format("%.05f", dangle / 36000);
                        break;
                    default:
                        break;
                }
                break;
            case 1://哥恩
                switch (resolution) {
                    case 0:
                        // Applies the same last-digit snapping as the degree case, but to the
                        // value degreeToOther has already scaled to 400 per circle.
                        String s = String.format("%.04f", dangle);
                        int dtar = Integer.valueOf(s.substring(s.length() - 1, s.length()));
                        String dang= s.substring(0, s.length() - 1);
                        if (dtar >= 5) {
                            resutlt = dang + "5";
                        } else {
                            resutlt = dang + "0";
                        }
                        break;
                    case 1:
                        resutlt = String.format("%.04f", dangle);
                        break;
                    case 2:
                        resutlt = String.format("%.05f", dangle);
                        break;
                    default:
                        break;
                }
                break;
            case 2://密位
                switch (resolution) {
                    case 0:
                        // Formats with two decimals here, so resolution 0 snaps in steps of 0.05
                        // of the 6400-per-circle unit. Resolution 1 keeps two decimals and
                        // resolution 2 keeps three.
                        String s = String.format("%.02f", dangle);
                        int dtar = Integer.valueOf(s.substring(s.length() - 1, s.length()));
                        String dang= s.substring(0, s.length() - 1);
                        if (dtar >= 5) {
                            resutlt = dang + "5";
                        } else {
                            resutlt = dang + "0";
                        }
                        break;
                    case 1:
                        resutlt = String.format("%.02f", dangle);
                        break;
                    case 2:
                        resutlt = String.format("%.03f", dangle);
                        break;
                    default:
                        break;
                }
                break;
            case 3://度分秒
                // Splits the absolute value into whole degrees (held in dmin), minutes (held in
                // dsec) and the leftover tenths of a second, from 0 to 599. Example: 4455437 gives
                // 123 degrees, 45 minutes and 437.
                int dang1 = (int) Math.abs(dangle);
                int dmin = dang1 / 36000;
                dang1 = dang1 - dmin * 36000;
                int dsec = dang1 / 600;
                dang1 = dang1 - dsec * 600;
                // Resolution 0 keeps whole seconds rounded down to a multiple of 5, so 437 becomes
                // 40. Resolution 1 keeps whole seconds, so 437 becomes 43. Resolution 2 keeps the
                // tenths and prints seconds, a dot and the tenth, giving 123°45′43.7″.
                if (resolution == 0) {
                    dang1 = (short) (dang1 / (double) 50);
                    dang1 = (short) (dang1 * 5);
                } else if (resolution == 1) {
                    dang1 = dang1 / 10;
                }
                if (resolution == 2) {
                    if (dangle < 0) {

                        tempResult = "-" + String.format("%03d", dmin) + "°" + String.format("%02d", dsec) + "′" + String.format("%02d", dang1 / 10) + "." + dang1 % 10;
                    } else {
                        tempResult = String.format("%03d", dmin) + "°" + String.format("%02d", dsec) + "′" + String.format("%02d", dang1 / 10) + "." + dang1 % 10;
                    }
                } else {
                    // Degrees are padded to three digits and minutes and seconds to two. The minus
                    // sign comes only from the sign of the input.
                    if (dangle < 0) {

                        tempResult = "-" + String.format("%03d", dmin) + "°" + String.format("%02d", dsec) + "′" + String.format("%02d", dang1);
                    } else {
                        tempResult = String.format("%03d", dmin) + "°" + String.format("%02d", dsec) + "′" + String.format("%02d", dang1);
                    }
                }
                resutlt = tempResult + "″";
                break;
            default:
                break;
        }
        return resutlt;
    }

    /**
     * 摄氏度转华氏度
     *
     * @param pressure 温度
     * @param nUnit    单位
     * @return 温度
     */
    public double celsiurToFahrenheit(double pressure, int nUnit) {
        // Unit 0 returns the Celsius value unchanged, unit 1 returns Fahrenheit (20 gives 68), and
        // any other unit returns 0. The parameter named pressure carries a temperature.
        switch (nUnit) {
            case 0: // 摄氏度
                break;
            case 1: // 华氏度
                pressure = pressure * 1.8 + 32;
                break;
            default:
                pressure = 0;
                break;
        }
        return pressure;
    }

    /**
     * <p> 华氏度转摄氏度 <p/>
     *
     * @param pressure 温度
     * @param nUnit    度量单位
     * @return 温度
     */
    public double fahrenheitToCelsiur(double pressure, int nUnit) {
        // Inverts celsiurToFahrenheit: unit 1 maps 68 back to 20, unit 0 passes the value through,
        // and other units give 0.
        switch (nUnit) {
            case 0:// 摄氏度
                break;
            case 1: // 华氏度
                pressure = (pressure - 32) / 1.8;
                break;
            default:
                pressure = 0;
                break;
        }
        return pressure;
    }

    /**
     * <p> 长度转换 </p>
     *
     * @param fDistance 距离值
     * @param nUnit     长度单位(m、km、ft、英尺)
     * @return 距离值
     */
    public double otherToMeter(double fDistance, int nUnit) {
        // Unit 1 is already in metres, and unit 2 divides decimal feet by ConstantManager.dUsFt.
        // Units other than 1, 2 and 3 return 0.
        double fDistance1 = fDistance;
        switch (nUnit) {
            case 1:
                break;
            case 2:
                fDistance1 /= ConstantManager.dUsFt;
                break;
            case 3: //FT/IN/EIGTH
                // Unit 3 reads a packed value: the integer part is feet, the first two decimals
                // are inches and the third decimal is eighths. The nudge away from zero matters
                // for a value such as 5.063: if it is stored just below its decimal form, it would
                // otherwise give 2 eighths instead of 3. Trace: 5.06304 gives 5 ft, an fTail of
                // 0.06304, 6 in and (int)(63.04 - 60) = 3 eighths. That is 5 + 6/12 + 3/96 =
                // 5.53125 feet before dividing by dUsFt.
                if (fDistance >= 0.0) {
                    fDistance1 += 0.00004;//误差粗糙处理
                } else {
                    fDistance1 -= 0.00004;
                }
                int nFoot = (int) fDistance1;
                double fTail = fDistance1 - nFoot;
                int nInch = (int) (100 * fTail);
                int nEigth = (int) (fTail * 1000 - nInch * 10);
                fDistance1 = (nFoot + (double) nInch / (double) 12 + (double) nEigth / (double) 96) / ConstantManager.dUsFt;
                break;
            default:
                fDistance1 = 0;
                break;
        }
        return fDistance1;
    }

    /**
     * <p> 长度转换(米转化) </p>
     *
     * @param fDistance 距离值
     * @param nUnit     长度单位(m、km、ft、英尺)
     * @return 距离值
     */
    double meterToOther(double fDistance, int nUnit) {
        // Called by distanceDisplay. Units 2 and 3 both multiply by ConstantManager.dUsFt, so unit
        // 3 returns plain decimal feet, not the packed form otherToMeter reads; distanceDisplay
        // does the feet-inch-eighth split itself. Unknown units give 0.
        switch (nUnit) {
            case 1:
                break;
            case 2:
            case 3:
                fDistance *= ConstantManager.dUsFt;
                break;
            default:
                fDistance = 0;
                break;
        }
        return fDistance;
    }


    /**
     * <p> 气压转换 </p>
     *
     * @param fValue 气压值
     * @param nUnit  气压单位
     * @return 值
     */
    public double otherPressUnitToPa(double fValue, int nUnit) {
        // Inverts paToOtherPressUnit: units 1 and 2 divide by ConstantManager.dKmmHg and dKinHg
        // respectively. Units 0 and 3 pass the value through, and unknown units give 0, so a round
        // trip returns the input up to rounding.
        double fValue1 = fValue;
        switch (nUnit) {
            case 0:
                break;
            case 1:// mmhg
                fValue1 /= ConstantManager.dKmmHg;
                break;
            case 2:// inhg
                fValue1 /= ConstantManager.dKinHg;
                break;
            case 3:
                break;
            default:
                fValue1 = 0;
                break;
        }
        return fValue1;
    }

    /**
     * <p> 当前水平角转换为基准值 </p>
     *
     * @param v 度盘读数
     * @param y 视准轴误差
     * @param x 测量盘位
     */
    public void setAzimuth(int v, int y, double x) {
        // Adds the reading v to the stored horizontal constant, subtracts y, and wraps once.
        // Example: v 12000000, stored 1000000 and y 0 give 13000000, which is stored as 40000. The
        // result stays within 0..12960000 only when that sum lies between 0 and 25920000, because
        // only one circle is removed and negatives are kept.
        int value = v + SurveyPointInfoManager.GetInstance(null).getHaConst() - y;

        if (value >= 12960000) {
            value -= 12960000;
        }
        // Both writes go through GetInstance(null), the same accessor used for the read above. x
        // is cast to int for the survey side.
        SurveyPointInfoManager.GetInstance(null).setHaconst(value);
        SurveyPointInfoManager.GetInstance(null).setSurveySide((int) x);
    }

    /**
     * Pa转其他压强
     *
     * @param fValue 值
     * @param nUnit  单位
     * @return 值
     */
    public double paToOtherPressUnit(double fValue, int nUnit) {
        // Unit 1 multiplies by ConstantManager.dKmmHg and unit 2 by dKinHg. Units 0 and 3 pass the
        // value through and unknown units return 0, mirroring otherPressUnitToPa.
        switch (nUnit) {
            case 0:
                break;
            case 1:// mmhg
                fValue *= ConstantManager.dKmmHg;
                break;
            case 2:// inhg
                fValue *= ConstantManager.dKinHg;
                break;
            case 3:
                break;
            default:
                fValue = 0;
                break;
        }
        return fValue;
    }

    /**
     * 拼接指令
     *
     * @param commandHead 指令头
     * @param str         坐标参数
     * @return 指令
     */
    public String createCommand(String commandHead, String str) {

        // commandHead holds the address in its first two characters and the command in the next
        // two, but the frame puts the command byte first. Heads shorter than four characters give
        // "", and any characters past the fourth are ignored.
        String result = "";
        if (commandHead.length() < 4)
            return "";
        String command = commandHead.substring(2, 4); //命令到命令头
        String addr = commandHead.substring(0, 2);//addr
        int strlen = str.length();
        // The body is 42 hex byte strings, all "00" by default. Command, address and the fixed 0A
        // fill slots 0 to 2, and slots 3 to 9 stay zero.
        String[] command_str = new String[42];
        for (int i = 0; i < 42; i++) {
            command_str[i] = "00";
        }
        command_str[0] = command;
        command_str[1] = addr;
        command_str[2] = "0A";

        // Every character of str must be a single decimal digit. Adding 30 and reading the text as
        // hex gives its ASCII code, so '7' becomes "37", which is 0x37. Digits fill slots 10
        // onward, so str holds at most 32 characters. A non-digit throws NumberFormatException,
        // and a longer string runs past the array.
        for (int i = 0; i < strlen; i++) {
            command_str[i + 10] = String.valueOf(Integer.valueOf(str.substring(i, i + 1)) + 30);
        }

        int[] command_str_int = new int[command_str.length];
        for (int ii = 0; ii < command_str.length; ii++) {
            command_str_int[ii] = Integer.parseInt(command_str[ii], 16);
        }

        // The checksum is the plain sum of all 42 byte values. With every byte at most 0xFF it
        // tops out at 10710 (0x29D6), so it always fits in four hex digits.
        int sum = 0;
        for (int jj = 0; jj < command_str_int.length; jj++) {
            sum += command_str_int[jj];
        }

        // The sum is written as two bytes, low byte first, in lowercase hex: 0x1A3 becomes "a3 01"
        // and 0x3C becomes "3c 00".
        String hex_sum = Integer.toHexString(sum);

        switch (hex_sum.length()) {
            case 1:
                hex_sum = "0" + hex_sum + " 00";
                break;
            case 2:
                hex_sum = hex_sum + " 00";
                break;
            case 3:
                hex_sum = "0" + hex_sum;
                String one_str1 = hex_sum.substring(2, 4);
                String two_str2 = hex_sum.substring(0, 2);
                hex_sum = one_str1 + " " + two_str2;
                break;
            case 4:
                String one_str = hex_sum.substring(2, 4);
                String two_str = hex_sum.substring(0, 2);
                hex_sum = one_str + " " + two_str;
                break;
            default:
                break;
        }

        for (int i1 = 0; i1 < 42; i1++) {
            result += (command_str[i1] + " ");
        }
        // The frame is "55 AA", the 42 body bytes each followed by a space, the two checksum
        // bytes, then "AA 55".
        return "55 AA " + result + hex_sum + " AA 55";
    }

    /**
     * 拼接带一个整型参数的指令
     *
     * @param commandHead 指令头
     * @param value       参数
     * @return 指令
     */
    public String createCommand1(String commandHead, int value) {
        if (commandHead.length() < 4)
            return "";
        // Builds the same frame as createCommand, but carries one 4-byte little-endian integer
        // right after the command and address.
        String rep = "55 AA " + commandHead.substring(2, 4) + " " + commandHead.substring(0, 2);
        // Integer.toHexString gives lowercase two's-complement digits, so a negative value already
        // has eight and addZeroForNum pads the rest to eight. Pairs are then read from the right,
        // so 0x1234 becomes "34 12 00 00 ".
        String strNum = addZeroForNum(Integer.toHexString(value), 8);
        StringBuilder sb = new StringBuilder();
        for (int i1 = strNum.length() - 1; i1 >= 0; i1 = i1 - 2) {
            sb.append(strNum, i1 - 1, i1 + 1);
            sb.append(" ");
        }
        String[] array = sb.toString().split(" ");
        // The checksum starts from 0xF0 + 0x90 (384), whatever commandHead holds, then adds the
        // four value bytes; the zero padding adds nothing. It is written low byte first, as in
        // createCommand.
        int sum = Integer.parseInt("f0", 16) + Integer.parseInt("90", 16);
        for (String string : array) {
            sum += Integer.parseInt(string, 16);
        }
        String hex_sum = Integer.toHexString(sum);
        switch (hex_sum.length()) {
            case 1:
                hex_sum = "0" + hex_sum + " 00";
                break;
            case 2:
                hex_sum = hex_sum + " 00";
                break;
            case 3:
                hex_sum = "0" + hex_sum;
                String one_str1 = hex_sum.substring(2, 4);
                String two_str2 = hex_sum.substring(0, 2);
                hex_sum = one_str1 + " " + two_str2;
                break;
            case 4:
                String one_str = hex_sum.substring(2, 4);
                String two_str = hex_sum.substring(0, 2);
                hex_sum = one_str + " " + two_str;
                break;
            default:
                break;
        }
        // sb already ends with a space, so the fixed run of zero bytes follows it directly.
        return rep + " " + sb
                + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 "
                + hex_sum + " AA 55";
    }


    /**
     * 预置指令
     *
     * @param iRangeid 预置点id
     * @param high     高低角
     * @param name     名称
     * @return 命令字符串
     */
    public String createCommand2(int iRangeid, int high, String name) {
        String Command = "";

        // iRangeid becomes lowercase hex of whatever length it needs, while high and the name
        // length below are fixed at four uppercase bytes.
        String strNum = Integer.toHexString(iRangeid);
        Command = CommandConstantUtil.commandHead + " ";
        // Bytes are taken in pairs from the right of the hex string, which gets one leading zero
        // when its digit count is odd, e.g. 0x5 is sent as "05". 0x1234
        // is sent as "34 12".
        if (strNum.length() % 2 != 0) {
            strNum = "0" + strNum;
        }
        for (int i1 = strNum.length() - 1; i1 >= 0; i1 = i1 - 2) {
            Command = Command + strNum.substring(i1 - 1, i1 + 1);
            Command = Command + " ";
        }
        // high becomes a 4-byte little-endian field. %08X of a negative int gives its
        // two's-complement digits, so -1 becomes FF FF FF FF.
        String dip = String.format("%08X", high); //垂直角
        for (int i1 = dip.length() - 1; i1 >= 0; i1 = i1 - 2) {
            Command = Command + dip.substring(i1 - 1, i1 + 1);
            Command = Command + " ";
        }
        // The encoding from StringToAscii.littleParseAscii is followed by "00 " until the count of
        // space-separated tokens reaches 32. An encoding that already has 32 or more tokens gets
        // no padding.
        String command1 = StringToAscii.littleParseAscii(name);
        Command = Command + command1;//写入ASCLL码
        for (int i1 = 0; i1 < 32 - command1.split(" ").length; i1++) {
            Command = Command + "00 ";
        }
        // The length field counts the characters of name, not the tokens of its encoding, written
        // as four little-endian bytes.
        String commandLen = String.format("%08X", name.length());
        for (int i1 = commandLen.length() - 1; i1 >= 0; i1 = i1 - 2) {
            Command = Command + commandLen.substring(i1 - 1, i1 + 1);
            Command = Command + " ";
        }
        // The hash covers everything after the head and its space, up to the last space, meaning
        // every field written so far without the trailing space. It is appended as four
        // little-endian bytes before commandEnd.
        String number = String.format("%08X", StringToAscii.bkdr_hash(Command.substring(CommandConstantUtil.commandHead.length() + 1, Command.lastIndexOf(" "))));
        for (int i1 = number.length() - 1; i1 >= 0; i1 = i1 - 2) {
            Command = Command + number.substring(i1 - 1, i1 + 1);
            Command = Command + " ";
        }
        return Command + "" + CommandConstantUtil.commandEnd + "";
    }

    public String createRobotCommand(String commandHead, int... params) {
        // Works like createCommand1, but writes each integer parameter as four uppercase
        // little-endian bytes. The checksum is taken over the actual command and address bytes
        // plus all parameter bytes.
        String result = "";
        if (commandHead.length() < 4)
            return "";
        String command = commandHead.substring(2, 4); //命令到命令头
        String addr = commandHead.substring(0, 2);//addr
        String rep = "55 AA " + command + " " + addr;
        String strNum = "";
        StringBuilder sb = new StringBuilder("");
        for (int param : params) {
            strNum = Integer.toHexString(param).toUpperCase(Locale.ROOT);
            strNum = addZeroForNum(strNum, 8);
            for (int i1 = strNum.length() - 1; i1 >= 0; i1 = i1 - 2) {
                sb.append(strNum, i1 - 1, i1 + 1);
                sb.append(" ");
            }
        }
        String[] array = sb.toString().split(" ");
        int sum = 0, r1 = 0, r2 = 0;
        r1 = Integer.parseInt(command, 16);
        r2 = Integer.parseInt(addr, 16);
        sum += r1 + r2;
        for (String string : array) {
            sum += Integer.parseInt(string, 16);
        }
        String hex_sum = Integer.toHexString(sum);
        switch (hex_sum.length()) {
            case 1:
                hex_sum = "0" + hex_sum + " 00";
                break;
            case 2:
                hex_sum = hex_sum + " 00";
                break;
            case 3:
                hex_sum = "0" + hex_sum;
                String one_str1 = hex_sum.substring(2, 4);
                String two_str2 = hex_sum.substring(0, 2);
                hex_sum = one_str1 + " " + two_str2;
                break;
            case 4:
                String one_str = hex_sum.substring(2, 4);
                String two_str = hex_sum.substring(0, 2);
                hex_sum = one_str + " " + two_str;
                break;
            default:
                break;
        }
        // rep now holds 55 AA, the command, the address and 4 bytes per parameter. Zero bytes are
        // added until there are 44 tokens, so up to ten parameters fit a 42-byte body like
        // createCommand's. With more than ten, the padding count is negative, no zeros are added
        // and the frame grows.
        rep += " " + sb.toString();
        String[] rep1 = rep.split(" ");
        for (int i = 0; i < 44 - rep1.length; i++) {
            result += "00 ";
        }
        rep += result + hex_sum + " AA 55";
        return rep;
    }


    public double getDecimalDegreeFromStrDegree(String dSrc) {
        // Defaults to unit 1, the degree-minute-second text form.
        return getDecimalDegreeFromStrDegree(dSrc, 1);
    }

    public double getDecimalDegreeFromStrDegree(String dSrc, int nUnit) {
        // Empty text returns 0. Any exception is swallowed and the method returns 0, including a
        // null dSrc or text that does not parse.
        double d = 0;
        try {
            if (dSrc.length() <= 0)
                return 0;
            switch (nUnit) {
                case 0:
                    d = Double.valueOf(dSrc);
                    break;
                case 1:
                    // The degree and minute signs become colons and the second sign is dropped, so
                    // "123°45′43.7″" becomes "123:45:43.7" and splits into "123", "45" and "43.7".
                    // A colon is appended when one is missing, so "123" alone gives empty minute
                    // and second parts, which become "0" below.
                    String dangleStr = dSrc.replace("°", ":").replace("′", ":").replace("″", "");
                    String degree = "";
                    String minute = "";
                    String sec = "";
                    if (1 == nUnit) {
                        if (dangleStr.indexOf(":") < 0) {
                            dangleStr += ":";
                        }
                        degree = dangleStr.substring(0, dangleStr.indexOf(":"));
                        dangleStr = dangleStr.substring(dangleStr.indexOf(":") + 1);
                        if (dangleStr.indexOf(":") < 0) {
                            dangleStr += ":";
                        }
                        minute = dangleStr.substring(0, dangleStr.indexOf(":"));
                        sec = dangleStr.substring(dangleStr.indexOf(":") + 1);
                    } else {
                        degree = dangleStr.substring(0, dangleStr.indexOf("."));
                        String strTemp = dangleStr.substring(dangleStr.indexOf(".") + 1);
                        minute = strTemp.substring(0, 2);
                        sec = strTemp.substring(2);
                        if (sec.length() > 2) {
                            sec = sec.substring(0, 2) + "." + sec.substring(2);
                        }
                    }

                    if (minute.length() <= 0)
                        minute = "0";
                    if (sec.length() <= 0)
                        sec = "0";
                    // The sign is read from the text because "-0" parses to 0 and would lose it;
                    // this way "-0°30′" gives -0.5. Degrees and minutes must be whole numbers:
                    // minutes of "45.5" throw, and the method returns 0.
                    boolean negative = degree.trim().startsWith("-");
                    int deg = Math.abs((int) Integer.valueOf(degree).intValue());
                    int min = (int) Integer.valueOf(minute).intValue();
                    double fsec = (double) Double.valueOf(sec).doubleValue();
                    // Negative minutes and seconds wrap by adding 60 without borrowing from the
                    // next unit, while 60 or more carries upward. The seconds carry runs after
                    // minutes are normalised, so minutes can reach 60, which still sums correctly.
                    while (min < 0) {
                        min = 60 + min;
                    }
                    while (min >= 60) {
                        min = min - 60;
                        deg++;
                    }
                    while (fsec < 0) {
                        fsec = 60 + fsec;
                    }
                    while (fsec >= 60) {
                        fsec = fsec - 60;
                        min++;
                    }

                    // For example, 123°45′43.7″ sums to 123 + 45/60 + 43.7/3600 ≈ 123.76214
                    // degrees.
                    double dangle = (double) min / 60;
                    dangle += deg;
                    dangle += fsec / 3600;

                    return negative ? -dangle : dangle;
                case 2:
                case 3:
                    // Units 2 and 3 go through otherToDegree into tenths of a second, then divide
                    // by 36000. For unit 3, "100" becomes 100 / 3.0864… ≈ 32.4, times 100000 ≈
                    // 3240000, which is about 90 degrees. The int cast there limits the result to
                    // 0.1-second steps.
                    return new BaseCalculateManager().otherToDegree(Double.parseDouble(dSrc), nUnit) / 36000;
                default:
                    d = Double.valueOf(dSrc);
                    break;
            }
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Left-pads with '0' until the length reaches strLength, so "1f" padded to 8 gives "0000001f".
     * Strings already that long or longer come back unchanged.
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        StringBuffer sb = null;
        while (strLen < strLength) {
            sb = new StringBuffer();
            sb.append("0").append(str);
            str = sb.toString();
            strLen = str.length();
        }
        return str;
    }

    public static double azimuthCalculate(double x1, double y1, double x2, double y2) {
        // Returns the direction from point 1 to point 2 in the same angle counts as the rest of
        // the class, measured from the +x axis toward +y.
        double value = 0.0;

        // Nearly equal x is handled separately to avoid dividing by almost zero. y2 > y1 is tested
        // first, so any higher y2 gives 90 degrees, identical points give 0, and the rest give 270
        // degrees.
        if (Math.abs(x2 - x1) < 1e-5) {
            if (y2 > y1) {
                value = 90 * 36000;
            } else {
                if (Math.abs(y2 - y1) < 1e-5) {
                    value = 0;
                } else {
                    value = 270 * 36000;
                }
            }
        } else {
            double dscal = (y2 - y1) / (x2 - x1);
            value = Math.atan(dscal) / ConstantManager.dPI * 6480000;
            // atan only spans ±90 degrees, so targets at smaller x get 180 degrees added, and
            // targets at larger x but smaller y get 360 degrees added. A slope of -1 thus ends at
            // 135 degrees toward smaller x and at 315 degrees toward larger x, and the result
            // never goes negative.
            if (x2 < x1) {
                value += 180 * 36000;
            } else {
                if (y2 < y1) {
                    value += 360 * 36000;
                }
            }
        }
        return value;
    }
}
