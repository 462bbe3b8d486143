#!/usr/bin/env bash
# Starts a local WordPress for the app, from Debian's packages: MariaDB, and PHP's built-in server on
# 127.0.0.1 at the port of url_api in src/main/res/values/settings.xml. Installs what is missing and
# sets the site up once (a fresh site: post 1 in category 1, page 2 "Sample Page"); running it again
# leaves a running site as it is. Stop the server with: kill -- -$(cat target/wordpress.pid)
set -euo pipefail
cd "$(dirname "$0")"
port=$(sed -n 's|.*name="url_api".*http://127\.0\.0\.1:\([0-9]*\)/.*|\1|p' src/main/res/values/settings.xml)
site="http://127.0.0.1:$port"
mkdir -p target

if ! command -v php >/dev/null || ! command -v mariadbd >/dev/null || [ ! -d /usr/share/wordpress ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends wordpress mariadb-server php8.2-cli curl >/dev/null
fi
service mariadb status >/dev/null || service mariadb start >/dev/null
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS wordpress;
    CREATE USER IF NOT EXISTS 'wordpress'@'localhost' IDENTIFIED BY 'wordpress';
    GRANT ALL ON wordpress.* TO 'wordpress'@'localhost';"
cat > /etc/wordpress/config-127.0.0.1.php <<PHP
<?php
define('DB_PASSWORD', 'wordpress');
define('WP_HOME', '$site');
define('WP_SITEURL', '$site');
PHP
mkdir -p /var/lib/wordpress/wp-content/uploads
[ -e /usr/share/wordpress/wp-content/uploads ] || ln -s /var/lib/wordpress/wp-content/uploads /usr/share/wordpress/wp-content/uploads

if ! curl -s -o /dev/null "$site/"; then
    PHP_CLI_SERVER_WORKERS=4 setsid php -S "127.0.0.1:$port" -t /usr/share/wordpress >target/wordpress.log 2>&1 &
    echo $! >target/wordpress.pid
    until curl -s -o /dev/null "$site/"; do sleep 0.2; done
fi

if [ -z "$(mysql -uroot -N -e "SHOW TABLES FROM wordpress LIKE 'wp_options'")" ]; then
    curl -s -o /dev/null "$site/wp-admin/install.php?step=2" --data-urlencode weblog_title="Albania TV" \
        -d user_name=admin -d admin_password=admin -d admin_password2=admin -d pw_weak=1 \
        -d admin_email=admin@example.com -d blog_public=0
    HTTP_HOST="127.0.0.1:$port" php -r '$_SERVER["HTTP_HOST"] = getenv("HTTP_HOST");
        require "/usr/share/wordpress/wp-load.php"; update_option("permalink_structure", "/%postname%/");'
fi
echo "WordPress at $site/wp-json/wp/v2/; stop its server with: kill -- -$(cat target/wordpress.pid)"
