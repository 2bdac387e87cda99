CREATE TABLE IF NOT EXISTS send_history (
    sndng_id     VARCHAR(32) PRIMARY KEY,
    sndng_dvn_cd VARCHAR(4),
    sndng_info   VARCHAR(4000),
    sndng_tit    VARCHAR(1000),
    msg          VARCHAR(4000),
    sndng_cnt    INT,
    rgs_id       VARCHAR(100),
    rgs_dt       TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    amd_id       VARCHAR(100)
);
