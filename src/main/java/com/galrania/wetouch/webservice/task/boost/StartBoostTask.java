/*
 * Asks the server to start a boost of a given kind, paid for in a given way, and reports the
 * outcome to a listener. The two enums supply the string codes sent as boostsType and useBoosts.
 * For a dating boost, generatePostBody also reads the time, type, city, budget, amount and
 * description from the BoostManager singleton, so those must be set there before the body is
 * built. Each value sent is also fed to a TokenBuilder. The reply becomes either a success
 * callback with timestamp, boost id and rate, or a failure callback.
 */
package com.galrania.wetouch.webservice.task.boost;

import android.net.Uri;

import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.boost.entity.StartBoostResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 开启老板Task
 */
public class StartBoostTask extends WebServiceTask<StartBoostResponseEntity> {

    /**
     * Final fields set once by the constructor; the task holds no other state.
     */
    private final StartBoostTaskListener listener;
    private final BoostType boostType;
    private final BoostPayType boostPayType;

    @Override
    public void onTaskSucceed(StartBoostResponseEntity result) {
        // Return code 1 is the only success; any other code goes to the failed callback with the
        // server's description.
        if (result.getReturnCode() == 1) {//成功应答
            // The reply's start rate is delivered in the preRate argument.
            listener.onStartBoostResponseSuccess(result.getTimeStamp(), result.getBoostId(), result.getStartRate());
        } else {//失败应答
            listener.onStartBoostResponseFailed(result.getReturnCode(), result.getSysDesc());
        }
    }

    public StartBoostTask(StartBoostTaskListener listener, BoostType boostType, BoostPayType boostPayType) {
        this.listener = listener;
        this.boostType = boostType;
        this.boostPayType = boostPayType;
        this.setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("boostsType=");
        // Example: BOOST_DATING paid with POINTS starts the body with "boostsType=2&useBoosts=1",
        // and the dating fields follow.
        stringBuilder.append(boostType.getBoostType());
        stringBuilder.append("&useBoosts=");
        stringBuilder.append(boostPayType.getBoostPayType());

        // Login and base values are added here, before any dating pairs. The dating pairs still
        // come before sortValuesThenAdd, the step that precedes building the token in every task
        // here.
        TokenBuilder tokenBuilder = new TokenBuilder()
                .addSortedCustomKeyValue("boostsType", boostType.getBoostType())
                .addSortedCustomKeyValue("useBoosts", boostPayType.getBoostPayType())
                .addTokenFromLoginData()
                .addSortedBaseValues();
        // A plain BOOST sends only the type code, the pay code and the token.
        if (boostType == BoostType.BOOST_DATING) {// 约会活动会发送其他参数
            stringBuilder.append("&dateTime=");
            // Each getter is called once for the body and once for the token, so the BoostManager
            // values must not change while the body is being built.
            stringBuilder.append(BoostManager.getInstance().getBoostDatingTime());
            tokenBuilder.addSortedCustomKeyValue("dateTime", BoostManager.getInstance().getBoostDatingTime());

            stringBuilder.append("&dateType=");
            stringBuilder.append(BoostManager.getInstance().getBoostDatingType());
            tokenBuilder.addSortedCustomKeyValue("dateType", BoostManager.getInstance().getBoostDatingType());

            stringBuilder.append("&areaId=");
            stringBuilder.append(BoostManager.getInstance().getBoostDatingCity());
            tokenBuilder.addSortedCustomKeyValue("areaId", BoostManager.getInstance().getBoostDatingCity());

            stringBuilder.append("&dateBudget=");
            stringBuilder.append(BoostManager.getInstance().getBoostDatingBudget());
            tokenBuilder.addSortedCustomKeyValue("dateBudget", BoostManager.getInstance().getBoostDatingBudget());

            stringBuilder.append("&dateMoney=");
            stringBuilder.append(BoostManager.getInstance().getBoostDatingBudgetMoney());
            tokenBuilder.addSortedCustomKeyValue("dateMoney", BoostManager.getInstance().getBoostDatingBudgetMoney());

            stringBuilder.append("&dateRemark=");
            // Only the description is URI-encoded for the body; the token gets the raw text, and
            // the other dating values go into both unchanged.
            stringBuilder.append(Uri.encode(BoostManager.getInstance().getBoostDatingDescription(), "UTF-8"));
            tokenBuilder.addSortedCustomKeyValue("dateRemark", BoostManager.getInstance().getBoostDatingDescription());
        }
        // Runs after the last custom pair, so every pair is in the builder when the token is
        // built.
        tokenBuilder.sortValuesThenAdd();
        String token = tokenBuilder.buildMd5TokenString();

        // The token is appended last, after all the pairs it was built from.
        stringBuilder.append("&token=").append(token);

        return stringBuilder.toString();
    }

    @Override
    public Type generateResultType() {
        return StartBoostResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        // A different endpoint from the list tasks, and no event code is sent.
        return WebServiceHostCenter.getServiceHost() + "/file/setBoost.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onStartBoostResponseNetworkError(errorType);
    }

    /**
     * onTaskSucceed and onTaskFailed each call exactly one of these methods.
     */
    public interface StartBoostTaskListener {

        /**
         * 开启老板服务成功
         *
         * @param timeStamp 时间戳
         * @param preRate   提成比例
         */
        void onStartBoostResponseSuccess(long timeStamp, String boostId, String preRate);

        /**
         * 开启老板返回结果失败
         * @param errorCode 错误代码
         * @param errorText 异常原因
         */
        void onStartBoostResponseFailed(int errorCode, String errorText);

        /**
         * 开启老板时出现网络错误
         */
        void onStartBoostResponseNetworkError(ErrorType errorType);
    }

    /**
     * 老板类型
     */
    public enum BoostType {
        /**
         * 普通老板的类型
         */
        BOOST("1"),
        /**
         * 约会老板的类型
         */
        BOOST_DATING("2");

        /**
         * The code string sent as boostsType and added to the token: "1" for BOOST, "2" for
         * BOOST_DATING.
         */
        private final String boostType;

        BoostType(String boostType) {
            this.boostType = boostType;
        }

        public String getBoostType() {
            return boostType;
        }
    }

    /**
     * 老板消费类型
     */
    public enum BoostPayType {
        /**
         * VIP
         */
        VIP("0"),
        /**
         * 积分
         */
        POINTS("1"),
        /**
         * 配额
         */
        QUOTA("2"),
        /**
         * 虚拟币
         */
        COINS("3");

        /**
         * The code string sent as useBoosts and added to the token, from "0" for VIP through "3"
         * for COINS.
         */
        private final String boostPayType;

        BoostPayType(String boostPayType) {
            this.boostPayType = boostPayType;
        }

        public String getBoostPayType() {
            return boostPayType;
        }
    }

}
