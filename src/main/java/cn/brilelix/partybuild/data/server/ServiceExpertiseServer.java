/*
 * A BaseServer subclass with no methods of its own. It logs on creation and keeps the inherited
 * closeRealm, which does not log.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.server.base.BaseServer;
import cn.brilelix.partybuild.util.Loger;

public class ServiceExpertiseServer extends BaseServer {

    public ServiceExpertiseServer() {
        super();
        Loger.d("create ServiceExpertiseServer");
    }

}
