package app.wifi.job;
