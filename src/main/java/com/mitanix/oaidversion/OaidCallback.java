/*
 * Carries device advertising identifiers to a caller: OaidBean copies the support flag and the
 * three ids out of an IdSupplier once, in its constructor, and callOaid hands that snapshot over.
 * A null supplier gives a bean with isSupport false and all ids null. OaidHelper sends that empty
 * bean when InitSdk throws or when no listener result clears its flag within the wait.
 */
package com.mitanix.oaidversion;

import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.mitanix.tools.log.XlcwLog;

public interface OaidCallback {

    /**
     * oaid回调
     *
     * @param oaidBean
     */
    void callOaid(OaidBean oaidBean);

    /**
     * The getters return the values copied in the constructor, so later changes in the supplier
     * are not seen through this bean.
     */
    class OaidBean implements IdSupplier {

        boolean isSupport;
        String oaid;
        String vaid;
        String aaid;

        public OaidBean(IdSupplier idSupplier) {
            if (idSupplier != null) {
                isSupport = idSupplier.isSupported();
                // Only the OAID goes through the filter; AAID and VAID are stored unchanged.
                oaid = checkLimitAdTracking(idSupplier.getOAID());
                aaid = idSupplier.getAAID();
                vaid = idSupplier.getVAID();
            } else {
                isSupport = false;
                oaid = null;
                vaid = null;
                aaid = null;
            }
        }

        // OAID全为'0'或'-'时视为限制广告追踪，返回空串
        private String checkLimitAdTracking(String oaid) {
            // Null and empty pass through unchanged, so a missing OAID stays null rather than
            // becoming an empty string.
            if (TextUtils.isEmpty(oaid)) {
                return oaid;
            }
            // The first character that is neither '0' nor '-' ends the scan, e.g. "0000-00a1" is
            // returned when 'a' is reached, while "0000-0000" falls through to the log line and
            // yields "".
            for (int i = 0; i < oaid.length(); i++) {
                if (oaid.charAt(i) != '0' && oaid.charAt(i) != '-') {
                    return oaid;
                }
            }
            XlcwLog.protectedW(OaidHelper.TAG, "checkLimitAdTracking >> 限制广告追踪后，OAID返回值为空");
            return "";
        }

        @Override
        public boolean isSupported() {
            return isSupport;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return vaid;
        }

        @Override
        public String getAAID() {
            return aaid;
        }

        @Override
        public String toString() {
            return "OaidBean{" +
                    "isSupport=" + isSupport +
                    ", oaid='" + oaid + '\'' +
                    ", vaid='" + vaid + '\'' +
                    ", aaid='" + aaid + '\'' +
                    '}';
        }
    }
}
