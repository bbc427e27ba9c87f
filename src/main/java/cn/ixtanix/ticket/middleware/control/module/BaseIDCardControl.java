/*
 * Polls an ID card reader on a background schedule. startLoopRead replaces any earlier executor
 * with a new single-thread one, which calls the subclass's readCard after 1000 ms and then waits
 * config.readIdcardRate between runs. setReadRate validates a new rate and restarts the loop.
 * stopLoopRead and onDestroy shut the executor down, and onDestroy then calls closeModule.
 */
package cn.ixtanix.ticket.middleware.control.module;

import cn.ixtanix.ticket.middleware.control.listener.CommonIDCard;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseIDCardControl extends AbstractModuleControl<CommonIDCard> {

    private ScheduledExecutorService service;

    protected Config config = new Config();

    public static class Config {
        /**
         * 身份证信息，机器编号
         */
        private String serialNo;

        /**
         * 身份证读卡间隔，ms
         */
        protected int readIdcardRate = 1200;

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public int getReadIdcardRate() {
            return readIdcardRate;
        }

        public void setReadIdcardRate(int readIdcardRate) {
            this.readIdcardRate = readIdcardRate;
        }

    }

    public void setReadRate(int readRate) {
        // Only 100 to 5001 ms is accepted, and it restarts polling even if polling had been
        // stopped; 50 or 6000 is ignored with no error.
        if (readRate >= 100 && readRate <= 5001) {
            config.readIdcardRate = readRate;
            startLoopRead();
        }
    }

    @Override
    public void startRead() {
        //do nothing
    }

    @Override
    public void startLoopRead() {
        //自动读卡间隔,默认1200
        try {
            if(service!=null){
                // shutdown rather than shutdownNow: a readCard already running finishes, but no
                // further runs of the old schedule start.
                service.shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        service = Executors.newSingleThreadScheduledExecutor();
        // The rate is read once here, so a later setConfig or setReadIdcardRate takes effect only
        // on the next startLoopRead.
        service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {

                readCard();
            }
        }, 1000, config.readIdcardRate, TimeUnit.MILLISECONDS);

    }

    protected abstract void readCard();

    @Override
    public void stopLoopRead() {
        try {
            if(service!=null){
                service.shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        try {
            if(service!=null){
                service.shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs after the schedule is stopped, so no new readCard run starts against the closed
        // module.
        closeModule();
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
