/*
 * Derives three instrument calibration values (vertical index error, collimation error and a
 * horizontal error) from readings taken on opposite telescope faces. Each method reads the current
 * angle array from SurveyPointInfoManager and stores its results back there. Each calculate method
 * is called repeatedly: early calls capture the first face, and a later call on the other face,
 * given by index 4 of the array, completes the value. The flag sure, the face in m_Side and the
 * reading counter are shared by all three methods, so interleaving two of them makes each read the
 * other's state. Angles at indexes 0 and 1 are multiplied by 36000 before comparison; on that
 * scale the wrap value 12960000 is a full circle and 6480000 is half of one.
 */
package com.peldeno.totalstationLibrary;

import com.peldeno.survey.ConstantManager;
import com.peldeno.survey.SurveyPointInfoManager;

public class FactorySettingCalculate {

    /**
     * Face codes compared against index 4 of the angle array.
     */
    private static int SIDE_HL = 1;//望远镜左
    private static int SIDE_HR = 2;//望远镜右
    /**
     * The face seen on the first pass; a later pass on this same face returns 2.
     */
    private int m_Side = SIDE_HL;//当前望远镜状态
    private double firstHadj = 0;//第一次读取到的内补偿值
    private double firstVadj = 0;//第一次读取到的内补偿值
    /**
     * Holds the first index-5 reading until the second face. It is then overwritten with the
     * computed index error, which getFirstVort returns.
     */
    private double firstVort = 0;//第一次读取到的垂直角替代值
    /**
     * Keeps the first index-5 reading after firstVort is overwritten, so a repeated second-face
     * call still pairs with it.
     */
    private double firstVortReading = 0;//第一次读取到的垂直角，重测第二面时再用
    private double vadj = 0; //第二次读取到的内补偿值
    private double hadj = 0;//第二次读取到的内补偿值
    /**
     * False means the next call records the first face; true means it works on the second face.
     */
    private boolean sure = false;//求和过程中跳出的标志
    /**
     * Counts readings summed on the current face in calculateHorizontalCorrect, where ten are
     * needed per face.
     */
    private int count = 0;//求和次数的计数器

    //第一次试求和阶段求的的补偿值和角度值
    private double firsthor = 0;
    private double firstvort = 0;
    //第二次使求和阶段求的的补偿值和角度值
    private double secondhor = 0;
    private double secondvort = 0;

    /**
     * Holds the first index-6 reading, then the collimation result after a successful second face.
     * It is restored to the reading when the result is rejected.
     */
    private double firstHor = 0;

    /**
     * 角度是否合法(采用盘左和盘右的标准)
     *
     * @return 角度是否合法 1--合法 0--不合法
     */
    public int angleValid() {
        double[] temparray = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        // Face code 1 is valid only for index 0 between 10 and 45 or between 315 and 350 in the
        // input unit; for example, 30 scales to 1080000 and passes. Any other face is valid only
        // between 135 and 170 or between 190 and 225.
        if (temparray[4] == SIDE_HL)	//盘左(1)
        {
            if ((((temparray[0] * 36000 > 1620000) && (temparray[0] * 36000 < 11340000))) ||
                    (temparray[0] * 36000 < 360000) ||
                    (temparray[0] * 36000 > 12600000)
                    ) {
                return 0;
            }
        } else {
            if (((temparray[0] * 36000 > 6120000) && (temparray[0] * 36000 < 6840000)) ||
                    (temparray[0] * 36000 < 4860000) ||
                    (temparray[0] * 36000 > 8100000)) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * 垂直角是否合法(采用盘左和盘右的标准)
     *
     * @return 垂直角是否合法 1--合法 0--不合法
     */
    public int angleVValid() {
        double[] temparray = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        // Same bounds as angleValid, applied to index 1 instead of index 0.
        if (temparray[4] == SIDE_HL)  //盘左（1）
        {
            if ((((temparray[1] * 36000 > 1620000) && (temparray[1] * 36000 < 11340000))) ||
                    (temparray[1] * 36000 < 360000) ||
                    (temparray[1] * 36000 > 12600000)
                    ) {
                return 0;
            }
        } else {
            if (
                    (((temparray[1] * 36000 > 6120000) && (temparray[1] * 36000 < 6840000))) ||
                            (temparray[1] * 36000 < 4860000) ||
                            (temparray[1] * 36000 > 8100000)) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * 计算垂直指标差<br>
     * -1 未初始化的错误; 0 正常计算成功; 1 轴角过大或倾角过大; 2 正倒镜异常
     *
     * @return 计算的结果
     */
    public int calculateCorrectIndex() {
        double[] temparray = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        // A missing array returns -1 before any state changes.
        if (temparray == null) {
            return -1;
        }
        // A vertical reading that scales to exactly 12960001 is rejected with -1 and leaves the
        // state unchanged.
        if (temparray[1] * 36000 == 12960001)	//征对12960001，不作处理
            return -1;
        // The first pass stores index 5, both compensator readings and the face, then returns 0 so
        // the caller can turn to the other face.
        if (!sure)
        {
            //第一次求和
            firstVort = temparray[5];
            firstVortReading = firstVort;
            firstVadj = SurveyPointInfoManager.GetInstance(null).getVerticalCompensate();
            firstHadj = SurveyPointInfoManager.GetInstance(null).getHorizontalCompensate();
            m_Side = (int) temparray[4];
            sure = true;
        }
        else
        {
            //第二次求和前先检验盘位，若不同则继续求和，若相同则返回
            if (m_Side == (int) temparray[4])
                return 2;
            //初始化补偿值，否则观察到时经纬仪后再读取补偿值时，会不准
            vadj = SurveyPointInfoManager.GetInstance(null).getVerticalCompensate();
            hadj = SurveyPointInfoManager.GetInstance(null).getHorizontalCompensate();
            // Compensators are averaged across the two faces, and an average beyond 2400 in
            // magnitude becomes 0. For example, 2000 and 3000 average to 2500 and are replaced by
            // 0.
            vadj = (vadj + firstVadj) / 2;
            if (Math.abs(vadj) > 2400)
            {
                //由于厂家提供的补偿值有误差
                vadj = 0;
            }
            hadj = (hadj + firstHadj) / 2;
            if (Math.abs(hadj) > 2400)
            {
                //由于厂家提供的补偿值有误差
                hadj = 0;
            }
            // Sums both faces' index-5 readings, wraps the sum above 12960000, then halves its gap
            // to 6480000. For example, 3240000 and 3240100 sum to 6480100, which gives (6480000 -
            // 6480100) / 2 = -50.
            firstVort = firstVortReading + temparray[5];
            if (firstVort > 12960000)
                firstVort -= 12960000;
            firstVort = (6480000 - firstVort) / 2;


            // A result more than 36000 away from the stored index error returns 1 and stores
            // nothing. sure stays true, so the next call retries the second face against
            // firstVortReading.
            if (Math.abs(firstVort - SurveyPointInfoManager.GetInstance(null).getCorrectIndexError()) > 36000) {
                return 1;
            }
            // sure is not cleared on success, so later calls keep producing second-face results
            // paired with the same first reading.
            SurveyPointInfoManager.GetInstance(null).setCorrectIndexError(firstVort);
            SurveyPointInfoManager.GetInstance(null).setHorizontalCompensateCorrect(hadj);
            SurveyPointInfoManager.GetInstance(null).setVerticalCompensateCorrect(vadj);
        }
        return 0;
    }

    /**
     * 计算视准差<br>
     * -1 未初始化的错误; 0 正常计算成功; 1 轴角过大或倾角过大; 2 正倒镜异常
     *
     * @return 计算的结果
     */
    public int calculateCorrectView() {
        double[] temparray = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        if (temparray == null)
            return -1;
        if (temparray[1] * 36000 == 12960001)	//征对12960001，不作处理
            return -1;

        // The first face is accepted only when index 1 scales below 108000 or above 12852000, or
        // lies between 6372000 and 6588000, that is within 3 of 0, 360 or 180; any other reading
        // returns 2.
        if (!sure)
        {
            //第一次求和过程
            if (
                    ((temparray[1] * 36000 < 108000) ||
                            (temparray[1] * 36000 > 12852000) ||
                            (temparray[1] * 36000 > 6372000 && temparray[1] * 36000 < 6588000))) {
                //检验倾斜角度是否过大
                firstHor = temparray[6];//第一次求和时观测到的视准差替代值
                m_Side =(int) temparray[4];
                sure = true;
            }
            else
                return 2;
        }
        else
        {
            //第二次求和前先检验盘位盘位
            if (m_Side == (int) temparray[4])
                return 2;
            //检验倾斜角度是否过大,同时第二次求和时的倾斜角度取值过大，与第一次求和角度同在一定的范围内
            else
            {
                // The second face must fall in the same window, otherwise 2 is returned and the
                // first reading is kept.
                if (!
                        ((temparray[1] * 36000 > 6372000 && temparray[1] * 36000 < 6588000) ||
                                (temparray[1] * 36000 < 108000) ||
                                (temparray[1] * 36000 > 12852000)))
                    return 2;
            }
            //计算前的前期准备
            double tempdouble = firstHor;
            //vort已经差360度了，现没有处理
            if (temparray[6] > tempdouble)
                firstHor = temparray[6] - tempdouble;
            else
                firstHor = 12960000 - (tempdouble - temparray[6]);
            //计算视准轴差角度
            firstHor = (firstHor - 6480000) / 2;
            // Takes the difference of the two index-6 readings, wrapped into a full circle,
            // subtracts 6480000 and halves the result. For example, 1000000 then 7480200 gives
            // (6480200 - 6480000) / 2 = 100, and the reverse order gives 12960000 - 6480200 =
            // 6479800, hence -100. A magnitude above 1800 restores the first reading and returns
            // 1.
            if (Math.abs(firstHor) > 1800)
            {
                //赋值后返回
                firstHor = tempdouble;
                return 1;
            }
            // When the second face has code 1, the sign is flipped before storing.
            if ((int) temparray[4] == 1)
                firstHor =  -firstHor;
            // sure stays true and firstHor now holds this result, so the next call pairs against
            // the result rather than the first reading.
            SurveyPointInfoManager.GetInstance(null).setCorrectViewError(firstHor);
        }
        return 0;
    }

    /**
     * 初始化水平指标差<br>
     * -2 求和尚未完成; -1 未初始化的错误; 0 正常计算成功; 1 轴角过大或倾角过大; 2 正倒镜异常
     *
     * @return 计算的结果
     */
    public int calculateHorizontalCorrect() {
        // Cleared on every call, including rejected ones and the intermediate calls that return
        // -2, so it is non-zero only from a successful call until the next call.
        SurveyPointInfoManager.GetInstance(null).setHorizontalError(0);
        double[] temparray = SurveyPointInfoManager.GetInstance(null).getHVAngle();
        if (temparray == null)
            return -1;
        if (temparray[1] * 36000 == 12960001)	//征对12960001，不作处理
            return -1;

        if (!sure)
        {
            //求第一次校准值
            if (angleVValid() == 0) {
                //检验倾斜角度是否过大
                return -1;
            }
            // Every reading of one face must carry the face code of its first reading; a change
            // part-way returns 2 and the reading is not counted.
            if (count > 0 && m_Side != (int) temparray[4])
                return 2;
            // Sums are zeroed only at the first reading, so values left from a finished run do not
            // carry over.
            if (count == 0) {
                firsthor = firstvort = secondhor = secondvort = 0;
            }
            firsthor += (temparray[0] * 36000);
            firstvort += (temparray[1] * 36000);

            count ++;
            if (count == 1)
                m_Side = (int) temparray[4];
            // After ten readings the sums become averages and count restarts for the second face.
            if (count > 9)
            {
                firsthor = firsthor / count;
                firstvort = firstvort / count;
                sure = true;
                count = 0;
            }
        }
        else
        {
            //求第二次校准值
            if (temparray[4] == m_Side)
                return 2;
            if (angleVValid() == 0) {
                //检验倾斜角度是否过大
                return -1 ;
            }
            secondhor += (temparray[0] * 36000);
            secondvort += (temparray[1] * 36000);

            count ++;
            if (count > 9)
            {
                secondhor = secondhor / count;
                secondvort = secondvort / count;
                //一个检验，全面点
                if (secondhor > firsthor)
                    secondhor = secondhor - firsthor;
                else
                    secondhor = 12960000 - (firsthor - secondhor);
                //水平校准值检验
                secondhor = (secondhor - 6480000) / 2;

                // The second vertical average is reflected as 6480000 minus itself, wrapped into
                // range and averaged with the first. secondhor is then divided by the tangent of
                // that average scaled by dPI / 6480000.
                secondvort = 6480000 - secondvort;
                if (secondvort < 0)
                    secondvort += 12960000;
                secondvort = (secondvort + firstvort) / 2;
                secondvort = secondhor / Math.tan(secondvort / 6480000 * ConstantManager.dPI);
                // A magnitude above 600 clears all sums, count and sure and returns 1, so the
                // procedure restarts from the first face.
                if (Math.abs(secondvort) > 600) {
                    firsthor = secondvort = secondhor = 0;
                    firstvort = 0;
                    sure = false;
                    count = 0;
                    //水平差太大，忽略。
                    return 1;
                }
                if ((int) temparray[4] == 1)
                    secondvort = - secondvort;

                SurveyPointInfoManager.GetInstance(null).setHorizontalError(secondvort);
                // Success also clears sure and count, so the next call begins a new first face.
                sure = false;
                count = 0;
                return 0;
            }
        }

        // -2 means the current face still needs readings, so callers keep calling until 0, 1 or 2
        // is returned.
        return -2;
    }

    /**
     * 获取第一次垂直角的值
     *
     * @return 第一次垂直角的值
     */
    public double getFirstVort() {
        // After a completed second face this is the computed index error rather than the first
        // reading.
        return firstVort;
    }

    /**
     * 获取第一次水平角的值
     *
     * @return 第一次水平角的值
     */
    public double getFirsthor() {
        // A running sum while the first face is collected, the average once ten readings are in,
        // and 0 after a rejected run.
        return firsthor;
    }

    /**
     * 获取内补偿的值
     *
     * @return 水平方向补偿数值
     */
    public double getHadj() {
        // The averaged horizontal compensator from the last second-face index call, or 0 when that
        // average exceeded 2400.
        return hadj;
    }

    public double getSecondvort() {
        // Holds a running sum while the second face is collected, the final horizontal error after
        // success, and 0 after a rejected run.
        return secondvort;
    }

    /**
     * 获取内补偿的值
     *
     * @return 竖直方向补偿数值
     */
    public double getVadj() {
        return vadj;
    }
}
