/*
 * Plain holder bundling the attribute request, response, result code and install bean of one
 * import. It has only getters and setters with no validation. Fields start as null, and code
 * starts at 0, until set.
 */
package com.galtenor.kxqp.gs_acc.install;

import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;

public class ImportInstallResult {
    private GameAttrsRequest request;
    private GameAttrsResponse response;
    private int code;
    private InstallBean installBean;

    public GameAttrsRequest getRequest() {
        return request;
    }

    public void setRequest(GameAttrsRequest request) {
        this.request = request;
    }

    public GameAttrsResponse getResponse() {
        return response;
    }

    public void setResponse(GameAttrsResponse response) {
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InstallBean getInstallBean() {
        return installBean;
    }

    public void setInstallBean(InstallBean installBean) {
        this.installBean = installBean;
    }
}
